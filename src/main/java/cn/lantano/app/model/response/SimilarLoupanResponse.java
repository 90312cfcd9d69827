/*
 * Gson-mapped reply carrying a plain list of strings under similar_list, read through
 * getSimilar_list.
 */
package cn.lantano.app.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SimilarLoupanResponse extends BaseResponse {
    @SerializedName("similar_list")
    List<String> similar_list;

    public List<String> getSimilar_list() {
        return similar_list;
    }
}
