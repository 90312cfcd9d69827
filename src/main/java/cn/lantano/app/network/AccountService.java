/*
 * Declares the Retrofit endpoints for accounts. Each path is resolved against the base URL of the
 * Retrofit instance that creates the service. Every method returns an unexecuted Call, so nothing
 * is sent until the caller executes or enqueues it. All requests are form-encoded POSTs except the
 * profile update, which is multipart: its first map carries text parts, its second carries file
 * bodies, and each map key becomes a part name. Sign-up is split over three numbered endpoints,
 * and the later ones repeat the mobile and SMS code sent earlier.
 */
package cn.lantano.app.network;

import cn.lantano.app.model.response.BaseResponse;
import cn.lantano.app.model.response.SigninResponse;

import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;

public interface AccountService {
    /**
     * 用户登陆
     *
     * @param mobile
     * @param loginMethod 登陆方式
     * @param password    用户密码
     * @param msgCode     短信验证码
     * @return
     */
    @FormUrlEncoded
    @POST("app/login")
    Call<SigninResponse> userSignIn(@Field("mobile") String mobile, @Field("login_method") String loginMethod,
                            @Field("password") String password, @Field("msg_code") String msgCode);

    /**
     * 注册时发送手机号码
     *
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("app/register_step1")
    Call<BaseResponse> signUpStep1(@Field("mobile") String mobile);

    /**
     * 注册发送验证码
     *
     * @param mobile
     * @param msgCode
     * @return
     */
    @FormUrlEncoded
    @POST("app/register_step2")
    Call<BaseResponse> signUpStep2(@Field("mobile") String mobile, @Field("msg_code") String msgCode);

    /**
     * 注册时验证码验证
     *
     * @param mobile
     * @param msgCode
     * @param password1
     * @param password2
     * @return
     */
    @FormUrlEncoded
    @POST("app/register_step3")
    Call<BaseResponse> signUpStep3(@Field("mobile") String mobile, @Field("msg_code") String msgCode,
                                    @Field("password1") String password1, @Field("password2") String password2);

    /**
     * Requests an SMS code for the given mobile; unlike the login and sign-up calls, it sends no
     * other field.
     */
    @FormUrlEncoded
    @POST("app/msgcode")
    Call<BaseResponse> getMsgCode(@Field("mobile") String mobile);

    /**
     * 发送反馈意见给服务器
     *
     * @param suggest
     * @return
     */
    @FormUrlEncoded
    @POST("app/suggest")
    Call<BaseResponse> feedback(@Field("suggestion") String suggest);

    /**
     * 保存用户信息，头像
     *
     * @param params
     * @param files
     * @return
     */
    @Multipart
    @POST("app/update_userprofile")
    Call<BaseResponse> updateUserProfile(@PartMap() Map<String, String> params,
                                        @PartMap Map<String, RequestBody> files);


    /**
     * Sends the token together with the new password as two form fields.
     */
    @FormUrlEncoded
    @POST("app/reset_password")
    Call<BaseResponse> resetPasswd(@Field("token") String token, @Field("password") String password);
}
