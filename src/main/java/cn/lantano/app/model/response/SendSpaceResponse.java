/*
 * Gson-mapped reply that adds one space_id string to the base fields, read through getSpaceId.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

public class SendSpaceResponse extends BaseResponse {
    @SerializedName("space_id")
    String space_id;

    public String getSpaceId() {
        return space_id;
    }
}
