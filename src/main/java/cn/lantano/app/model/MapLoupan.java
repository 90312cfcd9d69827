package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One loupan (estate) marker of the map. The id is read as a string even when sent as a number.
 */
public class MapLoupan {
    @SerializedName("id")
    private String id;
    @SerializedName("lat")
    private float lat;
    @SerializedName("lng")
    private float lng;
    @SerializedName("fy_count")
    private int fy_count;

    public String getId() {
        return id;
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
