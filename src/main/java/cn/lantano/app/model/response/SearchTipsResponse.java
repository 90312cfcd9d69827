/*
 * Gson-mapped reply carrying a list of SearchTips under the similar_list key, read through
 * getSimilarList.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.SearchTips;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchTipsResponse extends BaseResponse {
    @SerializedName("similar_list")
    List<SearchTips> similar_list;

    public List<SearchTips> getSimilarList() {
        return similar_list;
    }
}
