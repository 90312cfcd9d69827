/*
 * Gson-mapped reply with a list of MapStation entries and an fy_total count, read through getters
 * that keep the JSON key spellings.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.MapStation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapSubwayLineResponse extends BaseResponse {
    @SerializedName("station_set")
    List<MapStation> station_set;
    @SerializedName("fy_total")
    int fy_total;

    public int getFy_total() {
        return fy_total;
    }

    public List<MapStation> getStation_set() {
        return station_set;
    }

}
