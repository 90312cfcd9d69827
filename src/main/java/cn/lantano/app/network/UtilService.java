/*
 * Declares one GET endpoint that sends a version code as an int and a version name as query
 * parameters to ard_version_check.
 */
package cn.lantano.app.network;

import cn.lantano.app.model.response.VersionCheckResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface UtilService {
    /**
     * 客户端版本检测
     *
     * @param versionCode
     * @param versionName
     * @return
     */
    @GET("app/ard_version_check")
    Call<VersionCheckResponse> checkUpdate(@Query("versionCode") int versionCode, @Query("versionName") String versionName);
}
