/*
 * Search suggestion that Gson fills from the JSON fields type, detail and key. Any missing field
 * stays 0 or null.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

public class SearchTips {

    @SerializedName("type") int type;
    @SerializedName("detail") String detail;
    @SerializedName("key") String key;


    public int getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getKey() {
        return key;
    }

}
