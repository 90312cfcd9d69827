/*
 * Gson-mapped subway line entry: the line name plus a single latitude and longitude point stored
 * as floats.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

public class MapSubway {
    @SerializedName("line")
    String line;
    @SerializedName("lat")
    float lat;
    @SerializedName("lng")
    float lng;

    public String getLine() {
        return line;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }
}
