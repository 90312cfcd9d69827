/*
 * Gson-mapped envelope for server replies: a success flag, a message and an error code, read
 * through getters and extended by the other response classes.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("msg")
    private String msg;
    /**
     * If the key is absent from the JSON, this stays 0, just as success stays false.
     */
    @SerializedName("errorcode")
    private int errorcode;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrorcode() {
        return errorcode;
    }
}
