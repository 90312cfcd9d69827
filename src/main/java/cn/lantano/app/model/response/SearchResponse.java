/*
 * Gson-mapped search reply with a total_number count, a page_range value and one list of Fangyuan
 * entries, each read-only through a getter. Counts absent from the JSON stay 0.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.Fangyuan;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse extends BaseResponse {
    @SerializedName("total_number")
    private int total_number;
    @SerializedName("page_range")
    private int page_range;
    @SerializedName("fangyuan_list")
    private List<Fangyuan> fangyuan_list;

    public int getTotalNumber() {
        return total_number;
    }

    public int getPageRange() {
        return page_range;
    }

    public List<Fangyuan> getFangyuanList() {
        return fangyuan_list;
    }
}
