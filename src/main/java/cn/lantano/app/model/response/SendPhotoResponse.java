/*
 * Gson-mapped reply that adds one photo_id string to the base fields, read through getPhotoId.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

public class SendPhotoResponse extends BaseResponse {
    @SerializedName("photo_id")
    String photo_id;

    public String getPhotoId() {
        return photo_id;
    }
}
