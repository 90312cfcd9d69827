/*
 * Gson-mapped district entry that carries the district name together with its list of street
 * names.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Location {
    @SerializedName("district")
    String district;
    @SerializedName("street")
    private List<String> street;

    public String getDistrict() {
        return district;
    }

    public List<String> getStreet() {
        return street;
    }
}
