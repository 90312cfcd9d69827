/*
 * Declares the Retrofit endpoints used while publishing a fangyuan, from looking up similar loupan
 * by name to creating records, uploading images and managing published entries. The
 * create-or-update calls take a free-form map whose entries become form fields, each value sent in
 * its string form. The image uploads are multipart, with one map of plain parts and one of
 * RequestBody parts. Calls made after creation identify the entry by token plus fyid. No request
 * runs until the returned Call is executed or enqueued.
 */
package cn.lantano.app.network;

import cn.lantano.app.model.response.BaseResponse;
import cn.lantano.app.model.response.PublishedDetailResponse;
import cn.lantano.app.model.response.PublishedListResponse;
import cn.lantano.app.model.response.SendFangjianResponse;
import cn.lantano.app.model.response.SendFangyuanResponse;
import cn.lantano.app.model.response.SendPhotoResponse;
import cn.lantano.app.model.response.SendSpaceResponse;
import cn.lantano.app.model.response.SimilarLoupanResponse;

import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;

/**
 * In createOrUpdateSpace the arguments bind by position in the signature order token, fyid,
 * spaceId, spaceNumber, spaceType, which differs from the order its javadoc lists; both ints are
 * sent as decimal text.
 */
public interface PublishService {

    /**
     * 通过建筑名称搜索周边，用于房源发布
     *
     * @param keyword 建筑名称
     * @return
     */
    @GET("app/similar_loupan")
    Call<SimilarLoupanResponse> getSimilarLoupan(@Query("name") String keyword);

    /**
     * 上传房间照片
     */
    @Multipart
    @POST("app/upload_or_update_fangjian_image")
    Call<SendPhotoResponse> uploadOrUpdateFangjianImage(@PartMap Map<String, Object> params,
                                                        @PartMap Map<String, RequestBody> photos);

    /**
     * 上传公共空间照片
     *
     * @param params
     * @param photos
     * @return
     */
    @Multipart
    @POST("app/upload_or_update_space_image")
    Call<SendPhotoResponse> uploadOrUpdateSpaceImage(@PartMap Map<String, Object> params,
                                                     @PartMap Map<String, RequestBody> photos);

    /**
     * 把房源发布给服务器
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("app/create_or_update_fangyuan")
    Call<SendFangyuanResponse> createOrUpdateFangyuan(@FieldMap Map<String, Object> params);

    /**
     * 修改房间资料
     */
    @FormUrlEncoded
    @POST("app/create_or_update_fangjian")
    Call<SendFangjianResponse> createOrUpdateFangjian(@FieldMap Map<String, Object> params);

    /**
     * 创建或更新公共空间
     *
     * @param token
     * @param fyid
     * @param spaceType
     * @param spaceId
     * @param spaceNumber
     * @return
     */
    @FormUrlEncoded
    @POST("app/create_or_update_space")
    Call<SendSpaceResponse> createOrUpdateSpace(@Field("token") String token,
                                                @Field("fyid") String fyid,
                                                @Field("space_id") String spaceId,
                                                @Field("space_number") int spaceNumber,
                                                @Field("space_type") int spaceType);

    /**
     * 发布过的房源列表
     *
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("app/get_uploaded_fangyuan")
    Call<PublishedListResponse> getPublishedList(@Field("token") String token);

    /**
     * Fetches the detail of one published entry; every call below sends the same token and fyid
     * pair.
     */
    @FormUrlEncoded
    @POST("app/get_uploaded_detail")
    Call<PublishedDetailResponse> getPublishedDetail(@Field("token") String token, @Field("fyid") String fyid);

    /**
     * Deletes the entry named by fyid; like the next three calls, it only gets a BaseResponse
     * back.
     */
    @FormUrlEncoded
    @POST("app/delete_fangyuan")
    Call<BaseResponse> deleteFangyuan(@Field("token") String token, @Field("fyid") String fyid);

    /**
     * Opens the entry; it pairs with closeFangyuan, which sends the same two fields to a different
     * path.
     */
    @FormUrlEncoded
    @POST("app/open_fangyuan")
    Call<BaseResponse> openFangyuan(@Field("token") String token, @Field("fyid") String fyid);

    @FormUrlEncoded
    @POST("app/close_fangyuan")
    Call<BaseResponse> closeFangyuan(@Field("token") String token, @Field("fyid") String fyid);

    /**
     * Posts the same token and fyid pair to the publish_finish path.
     */
    @FormUrlEncoded
    @POST("app/publish_finish")
    Call<BaseResponse> publishFinish(@Field("token") String token, @Field("fyid") String fyid);
}
