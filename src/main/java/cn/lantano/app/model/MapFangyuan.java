/*
 * Gson-mapped listing shown on the map, with each field bound to a JSON key by @SerializedName.
 * Besides the raw getters, it builds a one-line summary and extracts the listing id from its URL.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

public class MapFangyuan {
    @SerializedName("url")
    private String url;
    @SerializedName("loupan__name")
    private String loupan__name;
    @SerializedName("building_area")
    private float building_area;
    @SerializedName("floor")
    private String floor;
    @SerializedName("thumbnail")
    private String thumbnail;
    @SerializedName("recorded_time")
    private String recorded_time;
    @SerializedName("rent_type")
    private String rent_type;
    @SerializedName("house_type")
    private String house_type;
    @SerializedName("rental")
    private String rental;
    @SerializedName("tag")
    private String tag;

    public String getUrl() {
        return url;
    }
    public String getLoupan__name() {
        return loupan__name;
    }
    public float getBuilding_area() {
        return building_area;
    }
    public String getFloor() {
        return floor;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    public String getRecorded_time() {
        return recorded_time;
    }
    public String getRent_type() {
        return rent_type;
    }
    public String getHouse_type() {
        return house_type;
    }
    public String getRental() {
        return rental;
    }
    public String getRentalDisplay() {
        return rental + "元/月";
    }
    public String getTag() {
        return tag;
    }

    public String getBaseInfo() {
        // Joins rent type, area and floor with " | ". For rent type "合租", area 20.5 and floor "5",
        // the result is "合租 | 20.5m² | 5". An area of 20 prints as "20.0m²" because the float is
        // concatenated directly.
        return rent_type + " | "
                + building_area + "m² | "
                + floor;
    }

    public String getFangyuanId() {
        // Takes the last slash-separated segment, so "a/b/77" gives "77". split ignores trailing
        // slashes, and url must be non-null.
        String[] temp = url.split("/");
        String houseId = "";
        if (temp.length > 0) {
            houseId = temp[temp.length - 1];
        }
        return houseId;
    }
}
