/*
 * Gson-mapped street marker for the map, holding the street name, its district and street indexes,
 * its coordinates and its fy_count. It also has setters, so fields can be set in code after
 * parsing.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

public class MapStreet {
    @SerializedName("street")
    private String street;
    @SerializedName("dist_index")
    private String dist_index;
    @SerializedName("street_index")
    private String street_index;
    /**
     * Latitude and longitude are stored as float, which keeps roughly seven significant digits of
     * each coordinate.
     */
    @SerializedName("lat")
    private float lat;
    @SerializedName("lng")
    private float lng;
    @SerializedName("fy_count")
    private int fy_count;

    public String getStreet() {
        return street;
    }
    public void setStreet(String street) {
        this.street = street;
    }

    public String getDistIndex() {
        return dist_index;
    }
    public void setDistIndex(String dist_index) {
        this.dist_index = dist_index;
    }

    public String getStreetIndex() {
        return street_index;
    }
    public void setStreetIndex(String street_index) {
        this.street_index = street_index;
    }

    public float getLat() {
        return lat;
    }
    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }
    public void setLng(float lng) {
        this.lng = lng;
    }

    public int getFyCount() {
        return fy_count;
    }
    public void setFyCount(int fy_count) {
        this.fy_count = fy_count;
    }
}
