/*
 * Gson-mapped reply that adds one fangjian_id string to the base fields, read through
 * getFangjianId.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

public class SendFangjianResponse extends BaseResponse {
    @SerializedName("fangjian_id")
    String fangjian_id;

    public String getFangjianId() {
        return fangjian_id;
    }
}
