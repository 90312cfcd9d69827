/*
 * Gson-mapped reply carrying only a list of PublishedFangyuan entries under the fangyuan_list key,
 * read through getFangyuanList.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.PublishedFangyuan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PublishedListResponse extends BaseResponse {
    @SerializedName("fangyuan_list")
    private List<PublishedFangyuan> fangyuan_list;

    public List<PublishedFangyuan> getFangyuanList() {
        return fangyuan_list;
    }
}
