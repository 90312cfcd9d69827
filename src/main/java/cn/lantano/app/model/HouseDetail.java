/*
 * Read-only view of one listing's full details: the class has no setters, and several getters
 * format values for display. getArea and getRental append units, getRentTypeDisplay maps the
 * numeric rent type to a label, and getRenterName falls back to a placeholder when no name is
 * present.
 */
package cn.lantano.app.model;

public class HouseDetail {
    private String fyid;
    private String renter_name;
    private int renter_gender;
    private String renter_type;
    private String house_type;
    /**
     * Numeric rent type. getRentTypeDisplay treats 0 as whole-unit rental and every other value as
     * shared rental.
     */
    private int rent_type;
    private String recorded_time;
    private String available_time;
    private String loupan__name;
    private String loupan__district;
    private String loupan__street;
    private String area;
    private String floor;
    private String direction;
    private String least_period;
    private String pay_method;
    private String rental;
    private boolean id_verified;
    private boolean mobile_verified;
    private String fangyuan_number;
    private String user_picture;
    /**
     * Amenity flags, each true when the listing offers that item. They stay at the Java default
     * false until set.
     */
    private boolean network;
    private boolean tv;
    private boolean fridge;
    private boolean heater;
    private boolean microwave_oven;
    private boolean water_heater;
    private boolean washing_machine;
    private boolean dining_table;
    private boolean sofa;
    private boolean gas_cooker;
    private boolean smoke_exhauster;
    private boolean lift;
    private String tag;

    public String getLoupanName() {
        return loupan__name;
    }
    public String getLoupanDistrict() {
        return loupan__district;
    }
    public String getLoupanStreet() {
        return loupan__street;
    }
    public String getHouseType() {
        return house_type;
    }
    public String getArea() {
        // Appends square metres to the stored text, so "45" becomes "45m²". The result is display
        // text and not a number.
        return area + "m²";
    }
    public int getRentType() {
        return rent_type;
    }
    public String getRentTypeDisplay() {
        // 0 gives the label for renting the whole unit. Any other value, including unexpected
        // codes, gives the shared-rental label.
        return rent_type == 0 ? "整租" : "合租";
    }
    public String getFloor() {
        return floor;
    }
    public String getDirection() {
        return direction;
    }
    public String getRental() {
        // This getter already returns the display form with the per-month yuan unit appended, so
        // callers must not add the unit again.
        return rental + "元/月";
    }
    public String getLeastPeriod() {
        return least_period;
    }
    public String getRenterName() {
        // Null or empty names are replaced by the placeholder text for a renter who gave no name.
        return (renter_name != null && !(renter_name.equals(""))) ?
                renter_name : "未填写称呼";
    }
    public int getRenterGender() {
        return renter_gender;
    }
    public String getRenterType() {
        return renter_type;
    }
    public boolean getIdVerified() {
        return id_verified;
    }
    public boolean getMobileVerified() {
        return mobile_verified;
    }
    public String getRecordedTime() {
        return recorded_time;
    }
    public String getAvailableTime() {
        return available_time;
    }
    public String getUserPicture() {
        return user_picture;
    }
    public String getFangyuanNumber() {
        return fangyuan_number;
    }
    public String getTag() {
        return tag;
    }
    public boolean getNetwork() {
        return network;
    }
    public boolean getTv() {
        return tv;
    }
    public boolean getFridge() {
        return fridge;
    }
    public boolean getHeater() {
        return heater;
    }
    public boolean getMicrowaveOven() {
        return microwave_oven;
    }
    public boolean getWaterHeater() {
        return water_heater;
    }
    public boolean getWashingMachine() {
        return washing_machine;
    }
    public boolean getDiningTable() {
        return dining_table;
    }
    public boolean getSofa() {
        return sofa;
    }
    public boolean getGasCooker() {
        return gas_cooker;
    }
    public boolean getSmokeExhauster() {
        return smoke_exhauster;
    }
    public boolean getLift() {
        return lift;
    }
    public String getPayMethod() {
        return pay_method;
    }
    public String getFyid() {
        return fyid;
    }
}
