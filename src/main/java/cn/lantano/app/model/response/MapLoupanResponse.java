/*
 * Gson-mapped reply holding one list of MapLoupan entries under the loupan_set key, read and
 * replaced through getLoupanSet and setLoupanSet.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.MapLoupan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapLoupanResponse extends BaseResponse {
    @SerializedName("loupan_set")
    private List<MapLoupan> loupan_set;

    public List<MapLoupan> getLoupanSet() {
        return loupan_set;
    }

    public void setLoupanSet(List<MapLoupan> loupan_set) {
        this.loupan_set = loupan_set;
    }
}
