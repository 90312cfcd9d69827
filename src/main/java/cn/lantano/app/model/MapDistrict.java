package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One district marker of the map: its centre and the number of listings in it.
 */
public class MapDistrict {
    @SerializedName("district")
    private String district;
    @SerializedName("lat")
    private float lat;
    @SerializedName("lng")
    private float lng;
    @SerializedName("fy_count")
    private int fy_count;

    public String getDistrict() {
        return district;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public int getFyCount() {
        return fy_count;
    }
}
