/*
 * Gson-mapped reply holding one list of MapStreet entries under the street_set key, read and
 * replaced through getStreetSet and setStreetSet.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.MapStreet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapStreetResponse extends BaseResponse {
    @SerializedName("street_set")
    private List<MapStreet> street_set;

    public List<MapStreet> getStreetSet() {
        return street_set;
    }

    public void setStreetSet(List<MapStreet> street_set) {
        this.street_set = street_set;
    }
}
