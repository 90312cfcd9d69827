/*
 * Gson-mapped reply that adds one fyid string to the base fields.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

public class SendFangyuanResponse extends BaseResponse {
    @SerializedName("fyid")
    String fyid;

    public String getFyid() {
        return fyid;
    }
}
