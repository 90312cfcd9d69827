/*
 * Gson-mapped summary row of a published listing, holding display strings, a numeric status and a
 * failed_reason text. It only exposes getters, and fyid identifies the listing.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

public class PublishedFangyuan {
    @SerializedName("fyid")
    private String fyid;
    /**
     * Building, unit and apartment arrive as one preformatted string, and getBuildingInfo returns
     * it unchanged.
     */
    @SerializedName("building_unit_apartment")
    private String building_unit_apartment;
    @SerializedName("loupan__name")
    private String loupan__name;
    @SerializedName("rental")
    private String rental;
    @SerializedName("house_type")
    private String house_type;
    @SerializedName("rent_type")
    private String rent_type;
    @SerializedName("thumbnail_url")
    private String thumbnail_url;
    /**
     * status is an integer code kept as received. failed_reason sits beside it and is returned as
     * is.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("failed_reason")
    private String failed_reason;

    public String getLoupanName() {
        return loupan__name;
    }
    public String getRental() {
        return rental;
    }
    public String getHouseType() {
        return house_type;
    }
    public String getRentType() {
        return rent_type;
    }
    public String getThumbnailUrl() {
        return thumbnail_url;
    }
    public int getStatus() {
        return status;
    }
    public String getFailedReason() {
        return failed_reason;
    }
    public String getBuildingInfo() {
        return building_unit_apartment;
    }
    public String getFyid() {
        return fyid;
    }
}
