/*
 * Gson-mapped subway station marker that holds its line and station indexes, its fy_count, and its
 * coordinates as floats, which keep about seven significant digits.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

public class MapStation {
    @SerializedName("line_index")
    String line_index;
    @SerializedName("station")
    String station;
    @SerializedName("station_index")
    String station_index;
    @SerializedName("lat")
    float lat;
    @SerializedName("lng")
    float lng;
    @SerializedName("fy_count")
    int fy_count;

    public String getLine_index() {
        return line_index;
    }

    public String getStation_index() {
        return station_index;
    }

    public String getStation() {
        return station;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public int getFy_count() {
        return fy_count;
    }

    public String getCountDisplay() {
        // Wraps fy_count in the count label, so 12 becomes "共12套", a total of 12 units.
        return "共" + fy_count + "套";
    }
}
