/*
 * Gson-mapped reply with a total_number count and a list of MapFangyuan entries, both read-only
 * through getters.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.MapFangyuan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapFangyuanResponse extends BaseResponse {
    @SerializedName("total_number")
    private int total_number;
    @SerializedName("fangyuan_set")
    private List<MapFangyuan> fangyuan_set;

    public int getTotal_number() {
        return total_number;
    }

    public List<MapFangyuan> getFangyuan_set() {
        return fangyuan_set;
    }

    /**
     * Wraps the count in fixed text on both sides, so a total of 12 gives "共12套".
     */
    public String getCountDisplay() {
        return "共" + total_number + "套";
    }
}
