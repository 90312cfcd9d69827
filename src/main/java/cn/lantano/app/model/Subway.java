/*
 * Subway line and its station names, filled by Gson from the "line" and "station" JSON fields and
 * read only through getters.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subway {
    @SerializedName("line") private String line;
    @SerializedName("station") private List<String> station;

    public String getLine() {
        return line;
    }

    public List<String> getStation() {
        return station;
    }
}
