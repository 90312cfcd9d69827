/*
 * Keeps the signed-in user's profile in one process-wide instance, copies it into the "userinfo"
 * SharedPreferences file, and sends profile edits to the server. Sign-in fills the fields either
 * from a network response, which also writes the cache, or from the cache alone. setName, setJob
 * and setGender write the cache, update memory, and then send an asynchronous multipart request
 * through updateUserProfile. signOut wipes the cache and drops the instance, so the next
 * getInstance call returns a new, logged-out User. Draft and published data for each user live in
 * separate preference files named from the mobile number.
 */
package cn.lantano.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.lantano.app.R;
import cn.lantano.app.model.response.BaseResponse;
import cn.lantano.app.model.response.SigninResponse;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class User {

    // 每次应用启动后维持一份用户数据
    private static User singleton;

    // 使用该类时需要传入一个context

    private int gender;
    /**
     * Becomes true only through signInViaNetwork with a successful response, signInViaCache with a
     * non-empty username, token and mobile, or setIsLogin.
     */
    private boolean isLogin;
    private String username, token, mobile, name, job, portrait;

    /**
     * Preference keys for each field in the userinfo file. The setters, saveSigninCache and
     * signInViaCache must all use these same constants, or cached values will not be found.
     */
    private final String usernameKey = "97376263";
    private final String tokenKey = "86536";
    private final String mobileKey = "662453";
    private final String nameKey = "6263";
    private final String genderKey = "436337";
    private final String jobKey = "562";
    private final String portraitKey = "76787248";

    /**
     * Name of the cached-profile file. The next two strings are suffixes added to the mobile
     * number to name per-user files.
     */
    private final String userinfoSharedPref = "userinfo";
    private final String unpublishedSharedPref = "_publish";
    private final String publishedSharedPref = "_published";

    /**
     * A new instance starts logged out, with null strings and gender 0.
     */
    private User() {
        isLogin = false;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     * signOut sets the field to null, so a later call builds a new one.
     */
    public synchronized static User getInstance() {
        if (singleton == null) {
            singleton = new User();
        }
        return singleton;
    }

    public String getUsername() {
        // Returns "" instead of null, as getName, getJob and getToken also do, so callers can show
        // or compare the value without a null check.
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Order: write the cache, update memory, then upload. The new value stays on the device even
     * if the server request fails later; the outcome is shown only as a toast.
     */
    public void setName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(userinfoSharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(nameKey, name);
        editor.commit();
        this.name = name;
        updateUserProfile(context, "name", name);
    }

    public String getJob() {
        return job == null ? "" : job;
    }

    public void setJob(Context context, String job) {
        SharedPreferences sp = context.getSharedPreferences(userinfoSharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(jobKey, job);
        editor.commit();
        this.job = job;
        updateUserProfile(context, "job", job);
    }

    public int getGender() {
        return gender;
    }

    public String getGenderDisplay() {
        return gender == 1 ? "男" : gender == 2 ? "女" : "";
    }

    /**
     * Only "1" or "2" change the value in memory. Any other string keeps the previous gender,
     * which is cached again, while the raw string is still sent to the server. A null argument
     * throws at equals.
     */
    public void setGender(Context context, String gender) {
        if (gender.equals("1")) {
            this.gender = 1;
        } else if (gender.equals("2")) {
            this.gender = 2;
        }
        SharedPreferences sp = context.getSharedPreferences(userinfoSharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(genderKey, this.gender);
        editor.commit();
        updateUserProfile(context, "gender", gender);
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getToken() {
        return token != null ? token : "";
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Null and empty both come back as "", so callers can fall back to getDefaultPortrait.
     */
    public String getPortrait() {
        return portrait != null && !portrait.equals("") ?
                portrait : "";
    }

    /**
     * Takes a local file path. updateUserProfile stores the file URI in memory and in the cache,
     * then uploads the image.
     */
    public void setPortrait(Context context, String portrait) {
        updateUserProfile(context, "portrait", portrait);
    }

    /**
     * Picks a drawable by gender code: 1 is male, 2 is female, and any other value, including the
     * default 0, gives the no-gender icon.
     */
    public int getDefaultPortrait() {
        return gender == 1 ? R.drawable.ic_profile_male :
                gender == 2 ? R.drawable.ic_profile_female : R.drawable.ic_profile_nogender;
    }

    /**
     * Does nothing when key or value is null. Otherwise it sends token, key and value as form
     * parts plus a portrait_image part, then reports the result through toasts in the callback.
     */
    public void updateUserProfile(final Context context, String key, String value) {
        if (key != null && value != null) {
            // 构造表单
            Map<String, String> arguments = new HashMap<>();
            // Sends the token held in memory, so a sign-in must have filled it first.
            arguments.put("token", token);
            arguments.put("key", key);
            arguments.put("value", value);
            // 构造http请求
            Map<String, RequestBody> image = new HashMap<>();
            // For portraits the value is a file path. The field and cache are set to its file URI
            // before the upload (for example /sdcard/a.jpg becomes file:/sdcard/a.jpg), and the
            // file itself becomes the request body.
            if (key.equals("portrait")) {
                File tmp = new File(value);
                SharedPreferences sp = context.getSharedPreferences(userinfoSharedPref, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                portrait = tmp.toURI().toString();
                editor.putString(portraitKey, portrait);
                editor.commit();
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), tmp);
                // Retrofit puts the map key inside name="..." in the part header. The embedded
                // quotes close the name and add a filename, giving name="portrait_image";
                // filename="a.jpg".
                image.put("portrait_image\"; filename=\"" + tmp.getName(), fileBody);
            } else {
                // Updates that are not portraits still send a portrait_image part, with an empty
                // text body.
                image.put("portrait_image", RequestBody.create(MediaType.parse("text/*plain"), ""));
            }
            AccountService accountService = RetrofitUtils.createApi(AccountService.class);
            Call<BaseResponse> call = accountService.updateUserProfile(arguments, image);

            // enqueue runs the request off the calling thread. The callbacks show their toasts
            // with the captured context.
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                    if (response.body() == null) {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (response.body().isSuccess()) {
                        Toast.makeText(context, R.string.set_profile_success, Toast.LENGTH_SHORT).show();
                    } else if (response.body().getErrorcode() == -2001) {
                        Toast.makeText(context, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                        // Uses getInstance rather than this because signOut clears the singleton;
                        // once it runs, this object is no longer the current user.
                        User.getInstance().signOut(context);
                    } else {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(context, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void signInViaNetwork(Context context, SigninResponse response) {
        // isLogin takes the response's success flag. All profile fields and the cache are
        // overwritten even when that flag is false.
        isLogin = response.isSuccess();
        username = response.getUsername();
        token = response.getToken();
        mobile = response.getMobile();
        name = response.getName();
        gender = response.getGender();
        job = response.getJob();
        portrait = response.getPortrait();
        saveSigninCache(context);
    }

    /**
     * Missing keys read as "" or 0. isLogin is set only when username, token and mobile are all
     * non-empty; otherwise it keeps its previous value.
     */
    public void signInViaCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(userinfoSharedPref, Context.MODE_PRIVATE);
        username = sp.getString(usernameKey, "");
        token = sp.getString(tokenKey, "");
        mobile = sp.getString(mobileKey, "");
        name = sp.getString(nameKey, "");
        gender = sp.getInt(genderKey, 0);
        job = sp.getString(jobKey, "");
        portrait = sp.getString(portraitKey, "");
        if (username != null && !username.equals("") &&
                token != null && !token.equals("") &&
                mobile != null && !mobile.equals("")) {
            isLogin = true;
        }
    }

    /**
     * Writes all seven fields in one synchronous commit, using the same keys that signInViaCache
     * reads.
     */
    public void saveSigninCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(userinfoSharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor
                .putString(usernameKey, username)
                .putString(tokenKey, token)
                .putString(mobileKey, mobile)
                .putString(nameKey, name)
                .putInt(genderKey, gender)
                .putString(jobKey, job)
                .putString(portraitKey, portrait);
        editor.commit();
    }

    private void clearSigninCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(userinfoSharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Clears only the cache and the static reference. The draft and published files for the mobile
     * number remain, and any other reference to this object keeps its fields.
     */
    public void signOut(Context context) {
        clearSigninCache(context);
        singleton = null;
    }

    /**
     * The file name is the mobile number plus a suffix, so each user has separate drafts. With a
     * null mobile the name becomes "null_publish".
     */
    public SharedPreferences getUnPublishSharedPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                mobile + unpublishedSharedPref, Context.MODE_PRIVATE);
        return sp;
    }

    public SharedPreferences getPublishedSharedPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                mobile + publishedSharedPref, Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * Reads current_step from the unpublished draft file, not the published one. It returns 0 when
     * no draft progress is stored.
     */
    public int getPublishedStep(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                mobile + unpublishedSharedPref, Context.MODE_PRIVATE);
        int step = sp.getInt("current_step", 0);
        return step;
    }

    /**
     * Removes every key in the draft file for the current mobile number, including current_step,
     * so getPublishedStep then returns 0.
     */
    public void clearUnPublished(Context context) {
        SharedPreferences sp = getUnPublishSharedPref(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Removes every key in the published file for the current mobile number; the draft file is
     * left as it is.
     */
    public void clearPublished(Context context) {
        SharedPreferences sp = getPublishedSharedPref(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
