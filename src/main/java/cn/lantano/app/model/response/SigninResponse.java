/*
 * Gson fills these fields from the login reply, on top of the fields of BaseResponse, and each
 * getter returns its field exactly as parsed.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Result of app/login: the token and the user's profile.
 */
public class SigninResponse extends BaseResponse {
    @SerializedName("username")
    private String username;
    @SerializedName("token")
    private String token;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("name")
    private String name;
    /**
     * A primitive int, so when "gender" is missing from the reply the field stays 0, and callers
     * cannot tell that apart from a 0 that was sent.
     */
    @SerializedName("gender")
    private int gender;
    @SerializedName("job")
    private String job;
    @SerializedName("portrait")
    private String portrait;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getJob() {
        return job;
    }

    public String getPortrait() {
        return portrait;
    }
}
