/*
 * Holds the details of one rental room and turns them into display strings. getRentalDisplay
 * formats the rent, getRoomInfo builds a short summary list, and getRoomFacilities lists a Chinese
 * label for each amenity flag that is true. All three read the fields at call time, so the setters
 * must run first for the output to show new values.
 */
package cn.lantano.app.model;

import java.util.ArrayList;
import java.util.List;

public class Room {
    private String room_type;
    private String room_number;
    private String area;
    private String bed;
    private String direction;
    /**
     * Monthly rent as a whole number. getRentalDisplay adds the unit to it, so 3000 shows as
     * "3000元/月" and the default 0 shows as "0元/月".
     */
    private int rental;
    private String available_time;
    /**
     * Held by reference: setPhoto stores the list it is given, and getPhoto returns that same
     * list.
     */
    private List<String> photo;
    /**
     * Amenity flags, all false by default. Each true flag adds one label in getRoomFacilities.
     */
    private boolean closet;
    private boolean desk;
    private boolean airconditioner;
    private boolean tv;
    private boolean private_water_heater;
    private boolean private_bathroom;
    private boolean bay_window;
    private boolean balcony;

    public String getRoomType() {
        return room_type;
    }

    public void setRoomType(String room_type) {
        this.room_type = room_type;
    }

    public String getRoomNumber() {
        return room_number;
    }

    public void setRoomNumber(String room_number) {
        this.room_number = room_number;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getRental() {
        return rental;
    }

    public String getRentalDisplay() {
        return rental + "元/月";
    }

    public String getAvailableTime() {
        return available_time;
    }

    public void setAvailableTime(String available_time) {
        this.available_time = available_time;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public boolean getCloset() {
        return closet;
    }

    public void setCloset(boolean closet) {
        this.closet = closet;
    }

    public boolean getDesk() {
        return desk;
    }

    public void setDesk(boolean desk) {
        this.desk = desk;
    }

    public boolean getAirconditioner() {
        return airconditioner;
    }

    public void setAirconditioner(boolean airconditioner) {
        this.airconditioner = airconditioner;
    }

    public boolean getTv() {
        return tv;
    }

    public void setTv(boolean tv) {
        this.tv = tv;
    }

    public boolean getPrivateWaterHeater() {
        return private_water_heater;
    }

    public void setPrivateWaterHeater(boolean private_water_heater) {
        this.private_water_heater = private_water_heater;
    }

    public boolean getPrivateBathroom() {
        return private_bathroom;
    }

    public void setPrivateBathroom(boolean private_bathroom) {
        this.private_bathroom = private_bathroom;
    }

    public boolean getBayWindow() {
        return bay_window;
    }

    public void setBayWindow(boolean bay_window) {
        this.bay_window = bay_window;
    }

    public boolean getBalcony() {
        return balcony;
    }

    public void setBalcony(boolean balcony) {
        this.balcony = balcony;
    }

    /**
     * Returns a new list of exactly four entries in a fixed order: type, area with a square-metre
     * suffix, direction and bed. A null field is added as null, except area, where string joining
     * gives "nullm²". An area of "15" gives "15m²".
     */
    public List<String> getRoomInfo() {
        List<String> roomInfo = new ArrayList<>();
        roomInfo.add(room_type);
        roomInfo.add(area + "m²");
        roomInfo.add(direction);
        roomInfo.add(bed);
        return roomInfo;
    }

    /**
     * Labels follow the order of these checks, not the order of the fields: bay window and balcony
     * come before private bathroom and water heater. With only desk and tv set, the result is
     * ["书桌", "电视"]. With no flag set, the result is an empty list, never null.
     */
    public List<String> getRoomFacilities() {
        List<String> roomFacilities = new ArrayList<>();
        if (closet) roomFacilities.add("衣橱");
        if (desk) roomFacilities.add("书桌");
        if (airconditioner) roomFacilities.add("空调");
        if (tv) roomFacilities.add("电视");
        if (bay_window) roomFacilities.add("飘窗");
        if (balcony) roomFacilities.add("阳台");
        if (private_bathroom) roomFacilities.add("独卫");
        if (private_water_heater) roomFacilities.add("独浴");
        return roomFacilities;
    }
}
