/*
 * Declares the Retrofit endpoints for map browsing, keyword search and house detail. The map calls
 * share three string filters: rooms, price and rent. A null filter drops that query parameter,
 * because Retrofit skips null @Query values. getMapStreet and getMapLoupan add a bounding box of
 * four doubles for the top-right and bottom-left corners. getMapDistrict sends the filters only,
 * and getFangyuanList narrows them to one loupan through lp_id. Search puts the filter into the
 * URL path and the keyword into q.
 */
package cn.lantano.app.network;

import cn.lantano.app.model.response.HouseDetailResponse;
import cn.lantano.app.model.response.MapDistrictResponse;
import cn.lantano.app.model.response.MapFangyuanResponse;
import cn.lantano.app.model.response.MapFilterResponse;
import cn.lantano.app.model.response.MapLoupanResponse;
import cn.lantano.app.model.response.MapStreetResponse;
import cn.lantano.app.model.response.MapSubwayLineResponse;
import cn.lantano.app.model.response.RenterContactResponse;
import cn.lantano.app.model.response.SearchFilterResponse;
import cn.lantano.app.model.response.SearchResponse;
import cn.lantano.app.model.response.SearchTipsResponse;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Example for the box calls: top-right (31.3, 121.6) and bottom-left (31.1, 121.3) produce
 * latTR=31.3&lngTR=121.6&latBL=31.1&lngBL=121.3, each double written in its String.valueOf form.
 * Per the parameter docs, the top-right values are the larger pair.
 */
public interface SearchService {

    /**
     * 在地图上获取地铁站信息
     *
     * @return
     */
    @GET("app/map_subway_line/")
    Call<MapSubwayLineResponse> getSubwayLine(@Query("rooms") String roomCount,
                                              @Query("price") String price,
                                              @Query("rent") String rent,
                                              @Query("line") String line);

    /**
     * 获取地图上面范围内的街道信息
     *
     * @param roomCount
     * @param price
     * @param rent
     * @param latTR     代表右上角坐标纬度
     * @param lngTR     代表右上角坐标经度
     * @param latBL     代表左下角坐标纬度
     * @param lngBL     代表左下角坐标经度
     * @return
     */
    @GET("app/map_street_square/")
    Call<MapStreetResponse> getMapStreet(@Query("rooms") String roomCount,
                                         @Query("price") String price,
                                         @Query("rent") String rent,
                                         @Query("latTR") double latTR,
                                         @Query("lngTR") double lngTR,
                                         @Query("latBL") double latBL,
                                         @Query("lngBL") double lngBL);

    /**
     * 获取地图上范围内的楼盘信息
     *
     * @param roomCount
     * @param price
     * @param rent
     * @param latTR     代表右上角坐标纬度
     * @param lngTR     代表右上角坐标经度
     * @param latBL     代表左下角坐标纬度
     * @param lngBL     代表左下角坐标经度
     * @return
     */
    @GET("app/map_loupan_square/")
    Call<MapLoupanResponse> getMapLoupan(@Query("rooms") String roomCount,
                                         @Query("price") String price,
                                         @Query("rent") String rent,
                                         @Query("latTR") double latTR,
                                         @Query("lngTR") double lngTR,
                                         @Query("latBL") double latBL,
                                         @Query("lngBL") double lngBL);

    /**
     * 获取地图上行政区
     *
     * @param roomCount
     * @param price
     * @param rent
     * @return
     */
    @GET("app/map_district/")
    Call<MapDistrictResponse> getMapDistrict(@Query("rooms") String roomCount,
                                             @Query("price") String price,
                                             @Query("rent") String rent);

    /**
     * 根据以上筛选条件，找到相应的房源
     *
     * @param roomCount
     * @param price
     * @param rent
     * @param loupanId
     * @return
     */
    @GET("app/map_fylist/")
    Call<MapFangyuanResponse> getFangyuanList(@Query("rooms") String roomCount,
                                              @Query("price") String price,
                                              @Query("rent") String rent, @Query("lp_id") String loupanId);


    /**
     * Fetches the search filters with no parameters; it uses a different response type from
     * getMapSearchFilters, which serves map search.
     */
    @GET("app/get_filters")
    Call<SearchFilterResponse> getSearchFilter();

    /**
     * 地图搜索所用到的筛选信息，地铁线路，房租价格，标签等等
     *
     * @return
     */
    @GET("app/map_filter/")
    Call<MapFilterResponse> getMapSearchFilters();

    /**
     * 搜索 你可以搜作者，房源，地点， search/{taste_1,taste_2,taste_3}/?q=关键字
     * 所有的标签用,分割可以同时选择多个标签筛选，q 是搜索的关键字
     *
     * @param filter  筛选条件
     * @param keyword 搜索关键字
     * @return
     */
    @GET("app/search/{filter}")
    Call<SearchResponse> searchFangyuan(@Path("filter") String filter, @Query("q") String keyword);

    /**
     * 你可以搜作者，房源，地点。
     *
     * @param keyword 搜索关键词
     * @return
     */
    @GET("app/search_tips")
    Call<SearchTipsResponse> getSearchTips(@Query("keyword") String keyword);


    /**
     * Puts houseId into a path segment, so the id is part of the URL rather than a query
     * parameter; it is a plain GET that sends no token.
     */
    @GET("app/fy/{houseId}")
    Call<HouseDetailResponse> getHouseDetail(@Path("houseId") String houseId);

    /**
     * Unlike the GET calls in this interface, this is a form POST that carries the token along
     * with the fyid.
     */
    @FormUrlEncoded
    @POST("app/renter_contact")
    Call<RenterContactResponse> getRenterContact(@Field("token") String token, @Field("fyid") String fyid);

}
