/*
 * Gson-mapped reply holding a list of MapDistrict entries and an fy_total count, each read and
 * replaced through getters and setters whose names differ from the JSON keys.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.MapDistrict;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapDistrictResponse extends BaseResponse {
    @SerializedName("dist_set")
    private List<MapDistrict> dist_set;
    @SerializedName("fy_total")
    private int fy_total;

    public int getFyTotal() {
        return fy_total;
    }

    public void setFyTotal(int fy_total) {
        this.fy_total = fy_total;
    }

    public List<MapDistrict> getDistrictSet() {
        return dist_set;
    }

    public void setDistrictSet(List<MapDistrict> dist_set) {
        this.dist_set = dist_set;
    }
}
