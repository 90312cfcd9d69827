/*
 * Gson-mapped reply with version and apkurl strings, both kept as received and read through
 * getters.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

public class VersionCheckResponse extends BaseResponse {
    @SerializedName("version")
    String version;
    @SerializedName("apkurl")
    String apkurl;

    public String getVersion() {
        return version;
    }

    public String getApkurl() {
        return apkurl;
    }
}
