/*
 * Gson-mapped reply carrying a single mobile string, read through getMobile.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

public class RenterContactResponse extends BaseResponse {
    @SerializedName("mobile")
    String mobile;

    public String getMobile() {
        return mobile;
    }
}
