/*
 * Gson-mapped base record of a published listing, covering renter, layout, floor, rent terms and
 * amenity flags. The getters return raw values, mostly numeric codes rather than display text.
 * saveToSharedPrefs copies the record into flat SharedPreferences keys. PublishedBaseRoom and
 * PublishedBaseSpace write into the same kind of editor with their own indexed prefixes, so none
 * of their keys repeat the ones written here.
 */
package cn.lantano.app.model;

import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

public class PublishedBaseFangyuan {
    @SerializedName("id")
    String id;

    @SerializedName("loupan__name")
    String loupan__name;

    /**
     * renter_type, renter_gender, direction, floor_type, rent_type, deposit_pay and rental_pay are
     * integer codes. This class stores them as they are and never turns them into text.
     */
    @SerializedName("renter_type")
    int renter_type;

    @SerializedName("renter_name")
    String renter_name;

    @SerializedName("renter_gender")
    int renter_gender;

    @SerializedName("renter_mobile")
    String renter_mobile;

    @SerializedName("rooms")
    int rooms;

    @SerializedName("halls")
    int halls;

    @SerializedName("bathrooms")
    int bathrooms;

    /**
     * Floor area is a float and is saved with putFloat, so the decimal part survives.
     */
    @SerializedName("building_area")
    float building_area;

    @SerializedName("direction")
    int direction;

    @SerializedName("floor_type")
    int floor_type;

    /**
     * cover is read from JSON but is not among the values that saveToSharedPrefs writes.
     */
    @SerializedName("cover")
    String cover;

    /**
     * floor, upper_floor and total_floors are saved under keys of the same names. getTotalFloor is
     * the getter for total_floors.
     */
    @SerializedName("floor")
    int floor;

    @SerializedName("upper_floor")
    int upper_floor;

    @SerializedName("total_floors")
    int total_floors;

    @SerializedName("building")
    String building;

    @SerializedName("unit")
    String unit;

    @SerializedName("apartment")
    String apartment;

    @SerializedName("rent_type")
    int rent_type;

    @SerializedName("deposit_pay")
    int deposit_pay;

    @SerializedName("rental_pay")
    int rental_pay;

    @SerializedName("least_period")
    int least_period;

    /**
     * rental is an integer here, unlike the string rental of the list models, so it is saved with
     * putInt.
     */
    @SerializedName("rental")
    int rental;

    @SerializedName("available_time")
    String available_time;

    /**
     * Amenity flags. Each is saved with putBoolean under its JSON name, such as "washing_machine".
     */
    @SerializedName("fridge")
    boolean fridge;

    @SerializedName("tv")
    boolean tv;

    @SerializedName("washing_machine")
    boolean washing_machine;

    @SerializedName("water_heater")
    boolean water_heater;

    @SerializedName("network")
    boolean network;

    @SerializedName("sofa")
    boolean sofa;

    @SerializedName("dining_table")
    boolean dining_table;

    @SerializedName("microwave_oven")
    boolean microwave_oven;

    @SerializedName("gas_cooker")
    boolean gas_cooker;

    @SerializedName("smoke_exhauster")
    boolean smoke_exhauster;

    @SerializedName("lift")
    boolean lift;

    /**
     * status comes from JSON and has a getter but, like cover, is not written to preferences.
     */
    @SerializedName("status")
    int status;

    public String getId() {
        return id;
    }
    public String getLoupanName() {
        return loupan__name;
    }
    public int getRenter_type() {
        return renter_type;
    }
    public String getRenterName() {
        return renter_name;
    }
    public int getRenterGender() {
        return renter_gender;
    }
    public String getRenterMobile() {
        return renter_mobile;
    }
    public int getRooms() {
        return rooms;
    }
    public int getHalls() {
        return halls;
    }
    public int getBathrooms() {
        return bathrooms;
    }
    public float getBuildingArea() {
        return building_area;
    }
    public int getDirection() {
        return direction;
    }
    public int getFloorType() {
        return floor_type;
    }
    public int getFloor() {
        return floor;
    }
    public int getUpperFloor() {
        return upper_floor;
    }
    public int getTotalFloor() {
        return total_floors;
    }
    public String getBuilding() {
        return building;
    }
    public String getUnit() {
        return unit;
    }
    public String getApartment() {
        return apartment;
    }
    public int getRentType() {
        return rent_type;
    }
    public int getRental() {
        return rental;
    }
    /**
     * available_time is kept as the string received and is never parsed into a date.
     */
    public String getAvailableTime() {
        return available_time;
    }
    public int getDepositPay() {
        return deposit_pay;
    }
    public int getRentalPay() {
        return rental_pay;
    }
    public int getLeastPeriod() {
        return least_period;
    }
    public String getCover() {
        return cover;
    }
    public boolean getNetwork() {
        return network;
    }
    public boolean getLift() {
        return lift;
    }
    public boolean getTv() {
        return tv;
    }
    public boolean getDiningTable() {
        return dining_table;
    }
    public boolean getSofa() {
        return sofa;
    }
    public boolean getFridge() {
        return fridge;
    }
    public boolean getGasCooker() {
        return gas_cooker;
    }
    public boolean getWashingMachine() {
        return washing_machine;
    }
    public boolean getWaterHeater() {
        return water_heater;
    }
    public boolean getSmokeExhauster() {
        return smoke_exhauster;
    }
    public boolean getMicrowaveOven() {
        return microwave_oven;
    }
    public int getStatus() {
        return status;
    }

    /**
     * The caller supplies the editor, and this method both fills it and commits it, so the caller
     * needs no further call to persist the values.
     */
    public void saveToSharedPrefs(SharedPreferences.Editor editor) {
        // Most keys match the JSON names, with two exceptions: the id is stored as "fyid" and the
        // estate name as "loupan_name" with a single underscore. Code that reads these preferences
        // must use those keys. Each put returns the same editor, which is why the calls can be
        // chained.
        editor.putString("fyid", id)
                .putString("renter_name", renter_name)
                .putInt("renter_gender", renter_gender)
                .putString("renter_mobile", renter_mobile)
                .putInt("renter_type", renter_type)
                .putString("loupan_name", loupan__name)
                .putInt("rooms", rooms)
                .putInt("halls", halls)
                .putInt("bathrooms", bathrooms)
                .putInt("direction", direction)
                .putFloat("building_area", building_area)
                .putInt("floor_type", floor_type)
                .putInt("floor", floor)
                .putInt("upper_floor", upper_floor)
                .putInt("total_floors", total_floors)
                .putString("building", building)
                .putString("unit", unit)
                .putString("apartment", apartment)
                .putInt("rent_type", rent_type)
                .putInt("deposit_pay", deposit_pay)
                .putInt("rental_pay", rental_pay)
                .putInt("least_period", least_period)
                .putBoolean("fridge", fridge)
                .putBoolean("tv", tv)
                .putBoolean("washing_machine", washing_machine)
                .putBoolean("water_heater", water_heater)
                .putBoolean("network", network)
                .putBoolean("sofa", sofa)
                .putBoolean("dining_table", dining_table)
                .putBoolean("microwave_oven", microwave_oven)
                .putBoolean("gas_cooker", gas_cooker)
                .putBoolean("smoke_exhauster", smoke_exhauster)
                .putBoolean("lift", lift)
                .putInt("rental", rental)
                .putString("available_time", available_time);
        // commit writes synchronously on the calling thread. It also persists any edits the caller
        // had already staged on the same editor.
        editor.commit();
    }
}
