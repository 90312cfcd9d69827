/*
 * Holds one listing summary as plain string fields that are written through setters and read
 * through getters. Two getters derive values: getRenterName substitutes a placeholder for a
 * missing name, and getFangyuanId takes the last path segment of the listing URL.
 */
package cn.lantano.app.model;

public class Fangyuan {
    private String house_type;
    private String renter_type;
    private String rent_type;
    private String loupan__name;
    private String recorded_time;
    private String renter_name;
    private String tag;
    /**
     * getFangyuanId derives the id from the last segment of this URL, so this field must be set
     * before that call.
     */
    private String fangyuan_url;
    private String rental;
    private String thumbnail;

    public void setHouseType(String house_type) {
        this.house_type = house_type;
    }
    public void setRenterType(String renter_type) {
        this.renter_type = renter_type;
    }
    public void setRentType(String rent_type) {
        this.rent_type = rent_type;
    }
    public void setRecordedTime(String recorded_time) {
        this.recorded_time = recorded_time;
    }
    public void setRenterName(String renter_name) {
        this.renter_name = renter_name;
    }
    public void setLoupanName(String loupan__name) {
        this.loupan__name = loupan__name;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setFangyuanUrl(String fangyuan_url) {
        this.fangyuan_url = fangyuan_url;
    }
    public void setRental(String rental) {
        this.rental = rental;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getHouseType() {
        return house_type;
    }
    public String getRenterType() {
        return renter_type;
    }
    public String getRentType() {
        return rent_type;
    }
    public String getRecordedTime() {
        return recorded_time;
    }
    public String getRenterName() {
        // A null or empty name yields the fixed placeholder text meaning no name was given, so
        // this getter never returns null.
        return (renter_name != null && !(renter_name.equals("")))
                ? renter_name : "未填写称呼";
    }
    public String getLoupanName() {
        return loupan__name;
    }
    public String getTag() {
        return tag;
    }
    public String getFangyuanUrl() {
        return fangyuan_url;
    }
    public String getRental() {
        return rental;
    }
    /**
     * Appends the per-month yuan unit to the raw rental string, so "2500" becomes "2500元/月".
     */
    public String getRentalDisplay() {
        return rental + "元/月";
    }
    public String getThumbnail() {
        return thumbnail;
    }

    public String getFangyuanId() {
        // Throws if fangyuan_url is null. String.split drops trailing empty pieces, so "a/b/123/"
        // and "a/b/123" both give "123". A URL made only of slashes splits to an empty array, and
        // the guard below then returns "".
        String[] temp = fangyuan_url.split("/");
        String houseId = "";
        if (temp.length > 0) {
            houseId = temp[temp.length - 1];
        }
        return houseId;
    }
}
