/*
 * Uploads a draft kept in SharedPreferences to the server in stages: first the fangyuan record,
 * then each room and space under its id, then the photos of each, and last a finish call. Each
 * stage that succeeds writes an "_uploaded" flag and the server's id back into the same prefs, so
 * calling sendPublishData again skips finished parts and reuses their ids. Calls run
 * asynchronously through Retrofit, and each success calls checkFinished, which rescans every flag
 * and sends the finish call once nothing is pending. Any failure goes to requestFailed, which
 * cancels the calls still in requestList and shows one retry-or-later dialog.
 */
package cn.lantano.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.model.response.BaseResponse;
import cn.lantano.app.model.response.SendFangjianResponse;
import cn.lantano.app.model.response.SendFangyuanResponse;
import cn.lantano.app.model.response.SendPhotoResponse;
import cn.lantano.app.model.response.SendSpaceResponse;
import cn.lantano.app.network.PublishService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.ui.activity.NavigationActivity;
import cn.lantano.app.utils.DialogUtils;
import cn.lantano.app.utils.PhotoUtils;
import cn.lantano.app.utils.PublishCallback;
import cn.lantano.app.utils.YizuLog;

import com.r0adkll.postoffice.model.Delivery;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PublishOperations{
    /**
     * Log tag passed to every YizuLog call in this class.
     */
    final String MODULE = "PublishOperation";

    /**
     * Cast to Activity for the progress and confirm dialogs, so the context passed in must be an
     * Activity or those casts throw ClassCastException.
     */
    private Context mContext;
    /**
     * Holds both the draft fields and the upload progress: per-item "_uploaded" flags and server
     * ids. The whole file is cleared after a successful finish, so it must hold nothing else.
     */
    private SharedPreferences publishPrefs;
    /**
     * Created by sendPublishData and dismissed by either the finish success or requestFailed, so
     * neither may run before sendPublishData.
     */
    private Delivery progressDialog;
    private PublishCallback publishCallback;
    /**
     * Sent with every request, including the finish call.
     */
    private String token;
    /**
     * Ensures one failure only cancels the other calls and shows the dialog once; it is reset only
     * by the dialog's retry button.
     */
    private boolean failMsgShowed = false;

    /**
     * Calls that are enqueued and not yet answered. Each is added before enqueue and removed first
     * thing in its callbacks, so requestFailed can cancel exactly the ones still pending.
     */
    List<Call> requestList = new ArrayList<>();
    /**
     * Names of the scaled image files built for upload, which clearImageCache later looks up in
     * the app cache directory and deletes.
     */
    List<String> imageCache = new ArrayList<>();

    /**
     * Only stores its arguments; nothing is sent until sendPublishData, and setPublishCallback
     * must be called before any request can finish or fail.
     */
    public PublishOperations(Context context, SharedPreferences sp, String token) {
        mContext = context;
        publishPrefs = sp;
        this.token = token;
    }

    public void sendPublishData() {
        // The dialog is shown before anything else so it covers both the network path and the
        // already-uploaded path below.
        progressDialog = DialogUtils.showProgressDialog((Activity) mContext, false, mContext.getResources().getString(R.string.publish_tip));

        // commit() writes synchronously, so the flag is stored before any request is started.
        SharedPreferences.Editor editor = publishPrefs.edit();
        editor.putBoolean("start_publish", true);
        editor.commit();

        // Empty on a first attempt; once the fangyuan upload succeeds it holds the server's id,
        // which a retry then sends again so the same record is updated.
        String fangyuanId = publishPrefs.getString("fyid", "");
        // Resume point: if an earlier attempt already stored the fangyuan record, the else branch
        // goes straight to rooms and spaces.
        if(!publishPrefs.getBoolean("fangyuan_uploaded", false)) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("token", token);
            args.put("fyid", fangyuanId);

            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Builds a text like "Device: brand/model/release/sdk Network: " and then appends the
            // network type and extra info when a network is active, and "/" plus the line number
            // when a TelephonyManager exists; with no active network the result ends "Network:
            // /number".
            String deviceInfo = "Device: " + android.os.Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + " Network: ";
            if(networkInfo != null) deviceInfo += networkInfo.getTypeName() + "/" + networkInfo.getExtraInfo();
            if(tm != null) deviceInfo += "/" + tm.getLine1Number();
            args.put("device_info", deviceInfo);
            args.put("renter_name", publishPrefs.getString("renter_name", ""));

            // Defaults are used as-is when the draft never stored a key, so missing numeric fields
            // go out as 0 or 1 rather than being left out.
            args.put("renter_gender", publishPrefs.getInt("renter_gender", 0));
            args.put("renter_mobile", publishPrefs.getString("renter_mobile", ""));

            args.put("renter_type", publishPrefs.getInt("renter_type", 1));
            args.put("loupan_name", publishPrefs.getString("loupan_name", ""));
            args.put("rooms", publishPrefs.getInt("rooms", 0));
            args.put("halls", publishPrefs.getInt("halls", 0));
            args.put("bathrooms", publishPrefs.getInt("bathrooms", 0));
            args.put("direction", publishPrefs.getInt("direction", 1));

            args.put("building_area", publishPrefs.getFloat("building_area", 0f));
            args.put("floor_type", publishPrefs.getInt("floor_type", 0));
            args.put("floor", publishPrefs.getInt("floor", 0));
            args.put("upper_floor", publishPrefs.getInt("upper_floor", 0));
            args.put("total_floors", publishPrefs.getInt("total_floors", 0));
            args.put("building", publishPrefs.getString("building", ""));
            args.put("unit", publishPrefs.getString("unit", ""));
            args.put("apartment", publishPrefs.getString("apartment", ""));
            args.put("rent_type", publishPrefs.getInt("rent_type", 0));
            args.put("rental", publishPrefs.getInt("rental", 0));
            // A fixed date string is sent when no availability date was saved.
            args.put("available_time", publishPrefs.getString("available_time", "2000-01-01"));
            args.put("deposit_pay", publishPrefs.getInt("deposit_pay", 1));
            args.put("rental_pay", publishPrefs.getInt("rental_pay", 3));
            args.put("least_period", publishPrefs.getInt("least_period", 1));

            // Each amenity boolean is sent as the string "1" or "0", and a missing key counts as
            // "0".
            if (publishPrefs.getBoolean("fridge", false)) args.put("fridge", "1");
            else args.put("fridge", "0");
            if (publishPrefs.getBoolean("tv", false)) args.put("tv", "1");
            else args.put("tv", "0");
            if (publishPrefs.getBoolean("washing_machine", false)) args.put("washing_machine", "1");
            else args.put("washing_machine", "0");
            if (publishPrefs.getBoolean("water_heater", false)) args.put("water_heater", "1");
            else args.put("water_heater", "0");
            if (publishPrefs.getBoolean("network", false)) args.put("network", "1");
            else args.put("network", "0");
            if (publishPrefs.getBoolean("sofa", false)) args.put("sofa", "1");
            else args.put("sofa", "0");
            if (publishPrefs.getBoolean("dining_table", false)) args.put("dining_table", "1");
            else args.put("dining_table", "0");
            if (publishPrefs.getBoolean("microwave_oven", false)) args.put("microwave_oven", "1");
            else args.put("microwave_oven", "0");
            if (publishPrefs.getBoolean("gas_cooker", false)) args.put("gas_cooker", "1");
            else args.put("gas_cooker", "0");
            if (publishPrefs.getBoolean("smoke_exhauster", false)) args.put("smoke_exhauster", "1");
            else args.put("smoke_exhauster", "0");
            if (publishPrefs.getBoolean("lift", false)) args.put("lift", "1");
            else args.put("lift", "0");

            YizuLog.d(MODULE, "Send fangyuan" + args.toString());
            Call<SendFangyuanResponse> fangyuanRequest = RetrofitUtils.createApi(PublishService.class).createOrUpdateFangyuan(args);
            // Tracked before enqueue so a failure in any other call can cancel it.
            requestList.add(fangyuanRequest);
            fangyuanRequest.enqueue(new Callback<SendFangyuanResponse>() {
                @Override
                public void onResponse(Response<SendFangyuanResponse> response, Retrofit retrofit) {
                    // Removed first in every callback so requestList never holds a finished call.
                    requestList.remove(fangyuanRequest);

                    // Retrofit leaves body() null when the HTTP status is not a success, so that
                    // case is treated as a server error.
                    if (response.body() == null){
                        Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                        requestFailed();
                        return;
                    }
                    if (response.body().isSuccess()){
                        YizuLog.i(MODULE, "success, fangyuan id: " + response.body().getFyid());

                        // The flag and returned id are committed before any room or space is sent,
                        // so a later retry skips this record and reuses the id.
                        SharedPreferences.Editor editor = publishPrefs.edit();
                        editor.putBoolean("fangyuan_uploaded", true);
                        editor.putString("fyid", response.body().getFyid());
                        editor.commit();

                        // Rooms and spaces are not chained: both loops enqueue their requests at
                        // once and the responses can arrive in any order.
                        publishFangjianDatas(response.body().getFyid());
                        publishSpaceDatas(response.body().getFyid());
                        // With no room or space left to send, this was the last part.
                        checkFinished();
                    }else {
                        // Error code -2001 is handled as a timed-out login: the user is signed out
                        // before the failure dialog appears.
                        if (response.body().getErrorcode() == -2001) {
                            Toast.makeText(mContext, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                            User.getInstance().signOut(mContext);
                        } else {
                            Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                        requestFailed();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    requestList.remove(fangyuanRequest);
                    Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                    requestFailed();
                }
            });
        }
        else{
            // The fangyuan record is already on the server, so the saved id is used for its rooms
            // and spaces.
            YizuLog.d(MODULE, "Uploaded fangyuan: " + fangyuanId);
            publishFangjianDatas(fangyuanId);
            publishSpaceDatas(fangyuanId);
            // Covers a retry where every part was already uploaded: no request succeeds then, so
            // this call is what reaches the finish step.
            checkFinished();
        }
    }

    /**
     * Walks the room numbers in "room_set" and, for each, reads its fields from keys shaped
     * "room_<number>_<field>"; for room "2" that means "room_2_area", "room_2_uploaded" and so on.
     * A room not yet uploaded is sent with sendFangjianDatas, while an uploaded room goes straight
     * to its images.
     */
    private void publishFangjianDatas(String fangyuanId) {
        // A missing or empty set means the draft has no rooms, and nothing is sent.
        Set<String> room_set = publishPrefs.getStringSet("room_set", null);
        if (null != room_set && room_set.size() > 0) {
            YizuLog.d(MODULE, "Room set: " + room_set.toString());

            Iterator<String> iterator = room_set.iterator();
            while (iterator.hasNext()) {
                String roomNumber = iterator.next();

                // Empty unless an earlier attempt stored the server's id for this room.
                String fangjianId = publishPrefs.getString("room_" + roomNumber + "_id", "");
                if(!publishPrefs.getBoolean("room_" + roomNumber + "_uploaded", false)) {

                    HashMap<String, Object> args = new HashMap<>();
                    args.put("token", token);
                    args.put("fyid", fangyuanId);
                    args.put("fangjian_id", fangjianId);
                    // Room numbers must be numeric strings; any other value throws
                    // NumberFormatException here.
                    args.put("room_number", Integer.parseInt(roomNumber));

                    // Room type, direction and bed fall back to -1 when unset, while area and
                    // rental fall back to 0.
                    int roomType = publishPrefs.getInt("room_" + roomNumber + "_type", -1);
                    args.put("room_type", roomType);
                    float roomArea = publishPrefs.getFloat("room_" + roomNumber + "_area", 0.0F);
                    args.put("area", roomArea);
                    int direction = publishPrefs.getInt("room_" + roomNumber + "_direction", -1);
                    args.put("direction", direction);
                    int bed = publishPrefs.getInt("room_" + roomNumber + "_bed", -1);
                    args.put("bed", bed);
                    int rental = publishPrefs.getInt("room_" + roomNumber + "_rental", 0);
                    args.put("rental", rental);
                    args.put("available_time", publishPrefs.getString("room_" + roomNumber + "_available_time", "2000-01-01"));
                    // Each room amenity flag is sent as "1" or "0", as for the fangyuan record.
                    if (publishPrefs.getBoolean("room_" + roomNumber + "_closet", false)) {
                        args.put("closet", "1");
                    } else {
                        args.put("closet", "0");
                    }
                    if (publishPrefs.getBoolean("room_" + roomNumber + "_desk", false)) {
                        args.put("desk", "1");
                    } else {
                        args.put("desk", "0");
                    }
                    if (publishPrefs.getBoolean("room_" + roomNumber + "_airconditioner", false)) {
                        args.put("airconditioner", "1");
                    } else {
                        args.put("airconditioner", "0");
                    }
                    if (publishPrefs.getBoolean("room_" + roomNumber + "_tv", false)) {
                        args.put("tv", "1");
                    } else {
                        args.put("tv", "0");
                    }
                    if (publishPrefs.getBoolean("room_" + roomNumber + "_bay_window", false)) {
                        args.put("bay_window", "1");
                    } else {
                        args.put("bay_window", "0");
                    }
                    if (publishPrefs.getBoolean("room_" + roomNumber + "_balcony", false)) {
                        args.put("balcony", "1");
                    } else {
                        args.put("balcony", "0");
                    }
                    if (publishPrefs.getBoolean("room_" + roomNumber + "_private_bathroom", false)) {
                        args.put("private_bathroom", "1");
                    } else {
                        args.put("private_bathroom", "0");
                    }
                    if (publishPrefs.getBoolean("room_" + roomNumber + "_private_water_heater", false)) {
                        args.put("private_water_heater", "1");
                    } else {
                        args.put("private_water_heater", "0");
                    }

                    // Its images are sent only after this request succeeds, because they need the
                    // room id the server returns.
                    sendFangjianDatas(args, roomNumber);
                }
                else {
                    YizuLog.d(MODULE, "Uploaded fangjian: " + fangjianId);
                    // The room already has a server id, so only its images that are still pending
                    // are sent.
                    sendFangjianImages(fangjianId, roomNumber);
                }
            }
        }
    }

    /**
     * Same walk as publishFangjianDatas, but over "space_set" with keys shaped
     * "space_<number>_<field>"; a space carries only its type, so its request gets separate
     * arguments instead of a map.
     */
    private void publishSpaceDatas(String fangyuanId) {
        Set<String> space_set = publishPrefs.getStringSet("space_set", null);
        if (null != space_set && space_set.size() > 0) {
            Iterator<String> iterator = space_set.iterator();
            while (iterator.hasNext()) {
                String spaceNumber = iterator.next();

                String spaceId = publishPrefs.getString("space_" + spaceNumber + "_id", "");
                if(!publishPrefs.getBoolean("space_" + spaceNumber + "_uploaded", false)) {
                    // A space with no stored type is sent with -1.
                    int spaceType = publishPrefs.getInt("space_" + spaceNumber + "_type", -1);

                    sendSpaceDatas(fangyuanId, spaceId, spaceNumber, spaceType);
                }
                else {
                    YizuLog.d(MODULE, "Uploaded space: " + spaceId);
                    // Space already on the server; only its images that are still pending are
                    // sent.
                    sendSpaceImages(spaceId, spaceNumber);
                }
            }
        }
    }

    /**
     * Sends one room's fields, and on success stores the returned room id under
     * "room_<roomNumber>_id" before starting that room's image uploads.
     */
    private void sendFangjianDatas(HashMap<String, Object> arguments, final String roomNumber) {
        YizuLog.d(MODULE, "send" + arguments.toString());
        Call<SendFangjianResponse> fangjianRequest = RetrofitUtils.createApi(PublishService.class).createOrUpdateFangjian(arguments);
        requestList.add(fangjianRequest);
        fangjianRequest.enqueue(new Callback<SendFangjianResponse>() {
            @Override
            public void onResponse(Response<SendFangjianResponse> response, Retrofit retrofit) {
                requestList.remove(fangjianRequest);

                if (response.body() == null){
                    Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                    requestFailed();
                    return;
                }

                YizuLog.d(MODULE, "Room " + roomNumber + " : " + String.valueOf(response.body().getErrorcode()));
                if (response.body().isSuccess()) {
                    YizuLog.i(MODULE, "success, fangjian id: " + response.body().getFangjianId());

                    SharedPreferences.Editor editor = publishPrefs.edit();
                    // Committed before the images are sent so a retry skips this room and reuses
                    // its id.
                    editor.putBoolean("room_" + roomNumber + "_uploaded", true);
                    editor.putString("room_" + roomNumber + "_id", response.body().getFangjianId());
                    editor.commit();

                    // Uses the id the server just returned rather than the one in the arguments,
                    // which is empty on a first upload.
                    sendFangjianImages(response.body().getFangjianId(), roomNumber);
                    // A room with no image left to send gets no image callback to do this.
                    checkFinished();
                }else {
                    if (response.body().getErrorcode() == -2001) {
                        Toast.makeText(mContext, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                        User.getInstance().signOut(mContext);
                    } else {
                        Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }

                    requestFailed();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                requestList.remove(fangjianRequest);
                Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                requestFailed();
            }
        });
    }

    /**
     * Sends one space with its type; on success stores the returned id under
     * "space_<spaceNumber>_id" and then sends that space's images.
     */
    private void sendSpaceDatas(String fyId, final String spaceId, final String spaceNumber, int spaceType) {
        Call<SendSpaceResponse> spaceReuest = RetrofitUtils.createApi(PublishService.class)
                .createOrUpdateSpace(token, fyId, spaceId, Integer.parseInt(spaceNumber), spaceType);
        requestList.add(spaceReuest);
        spaceReuest.enqueue(new Callback<SendSpaceResponse>() {
            @Override
            public void onResponse(Response<SendSpaceResponse> response, Retrofit retrofit) {
                requestList.remove(spaceReuest);

                if (response.body() == null){
                    Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                    requestFailed();
                    return;
                }

                YizuLog.d(MODULE, "Space " + spaceNumber + " : " + String.valueOf(response.body().getErrorcode()));
                if (response.body().isSuccess()) {
                    YizuLog.i(MODULE, "success, space id: " + response.body().getSpaceId());

                    SharedPreferences.Editor editor = publishPrefs.edit();
                    // Committed before the images start so a retry sends only what is still
                    // pending.
                    editor.putBoolean("space_" + spaceNumber + "_uploaded", true);
                    editor.putString("space_" + spaceNumber + "_id", response.body().getSpaceId());
                    editor.commit();

                    sendSpaceImages(response.body().getSpaceId(), spaceNumber);
                    // checkFinished reads every flag back from prefs, so calling it after each
                    // success lets whichever upload ends last trigger the finish step.
                    checkFinished();
                }else {
                    if (response.body().getErrorcode() == -2001) {
                        Toast.makeText(mContext, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                        User.getInstance().signOut(mContext);
                    } else {
                        Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                    requestFailed();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                requestList.remove(spaceReuest);
                Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                requestFailed();
            }
        });
    }

    /**
     * Uploads each pending photo of one room as its own multipart request. Image keys come from
     * "room_<n>_image_set", and each photo has its own uri, id and uploaded keys; one photo may
     * also be marked as the cover.
     */
    private void sendFangjianImages(String fangjianId, final String roomNumber) {
        // The cover is set for the whole draft: "cover_at" names the owner, such as "room_2", and
        // "cover_index" the image key. With those values image "3" of room 2 is sent with iscover
        // "1" and every other image with "0".
        String cover_index = "";
        String cover_at = publishPrefs.getString("cover_at", "");
        if(cover_at != null && cover_at.equals("room_" + roomNumber)) {
            cover_index = publishPrefs.getString("cover_index", "");
        }
        // An empty default set makes the loop do nothing for a room without photos.
        Set<String> image_set = publishPrefs.getStringSet("room_" + roomNumber + "_image_set", new HashSet<String>());
        Iterator<String> imageIterator = image_set.iterator();
        while (imageIterator.hasNext()) {
            final String image = imageIterator.next();
            // Empty until the server has returned an id for this photo.
            final String photoId = publishPrefs.getString("room_" + roomNumber + "_image_" + image + "_id", "");
            // Photos already flagged as uploaded are only logged.
            if(!publishPrefs.getBoolean("room_" + roomNumber + "_image_" + image + "_uploaded", false)) {
                HashMap<String, Object> args = new HashMap<>();
                HashMap<String, RequestBody> imgs = new HashMap<>();
                args.put("token", token);
                args.put("fangjian_id", fangjianId);
                args.put("photo_id", photoId);
                args.put("photo_number", Integer.parseInt(image));

                String imageUri = publishPrefs.getString("room_" + roomNumber + "_image_" + image, "");
                String isCover = "0";
                if (cover_index.equals(image)) isCover = "1";
                args.put("iscover", isCover);

                // A photo without a server id is scaled from its local uri and sent as a file. A
                // photo that has an id but is not flagged sends an empty text part in place of the
                // file, so the request still has an "image" part while the real data is only in
                // args.
                if (photoId == null || photoId.equals("")) {
                    File imageFile = PhotoUtils.scale(mContext, imageUri);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    String imageName = imageFile.getName();
                    // Recorded so clearImageCache can remove the scaled copy once all uploads are
                    // done.
                    imageCache.add(imageName);
                    YizuLog.d(MODULE, "Fangjina image: " + imageName);
                    // Retrofit puts a PartMap key inside the part's name="..." header, so the
                    // embedded quotes add a filename. For a file "x.jpg" the header becomes
                    // form-data; name="image"; filename="x.jpg".
                    imgs.put("image\"; filename=\"" + imageName, fileBody);
                } else {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("text/*plain"), "");
                    imgs.put("image", fileBody);
                }

                // The callback builds its prefs keys from this int, so image "3" updates
                // "room_<n>_image_3_uploaded" and "room_<n>_image_3_id".
                final int index = Integer.parseInt(image);
                Call<SendPhotoResponse> imageRequest = RetrofitUtils.createApi(PublishService.class).uploadOrUpdateFangjianImage(args, imgs);
                requestList.add(imageRequest);
                imageRequest.enqueue(new Callback<SendPhotoResponse>() {
                    @Override
                    public void onResponse(Response<SendPhotoResponse> response, Retrofit retrofit) {
                        requestList.remove(imageRequest);

                        if (response.body() == null){
                            Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                            requestFailed();
                            return;
                        }

                        YizuLog.d(MODULE, "Fangjian " + roomNumber + "image" + index + ": " + response.body().getErrorcode());
                        if (response.body().isSuccess()) {
                            YizuLog.d(MODULE, "room image upload success");

                            // Stores the flag and the photo id so a retry skips this photo and
                            // checkFinished counts it as done.
                            SharedPreferences.Editor editor = publishPrefs.edit();
                            editor.putBoolean("room_" + roomNumber + "_image_" + index + "_uploaded", true);
                            editor.putString("room_" + roomNumber + "_image_" + index + "_id", response.body().getPhotoId());
                            editor.commit();
                            checkFinished();
                        } else if ((response.body().getErrorcode() == -2307)) {
                            SharedPreferences.Editor editor = publishPrefs.edit();
                            editor.putBoolean("room_" + roomNumber + "_image_" + index + "_uploaded", true);
                            editor.commit();
                            checkFinished();
                        } else if (response.body().getErrorcode() == -2001) {
                            Toast.makeText(mContext, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                            User.getInstance().signOut(mContext);
                            requestFailed();
                        } else {
                            Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                            requestFailed();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        requestList.remove(imageRequest);
                        Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                        requestFailed();
                    }
                });
            }
            else {
                // Already uploaded; no request is made and checkFinished counts it as done.
                YizuLog.d(MODULE, "Uploaded room photo: " + photoId);
            }
        }
    }

    /**
     * Mirror of sendFangjianImages for a space: same cover rule with "space_<n>" in "cover_at",
     * same empty-part rule for photos that have an id, and the same flag and id keys under the
     * "space_" prefix.
     */
    private void sendSpaceImages(String spaceId, final String spaceNumber) {
        String cover_index = "";
        String cover_at = publishPrefs.getString("cover_at", "");
        // Only the owner named in "cover_at" reads "cover_index", so at most one owner in the
        // draft marks a cover.
        if(cover_at != null && cover_at.equals("space_" + spaceNumber)) {
            cover_index = publishPrefs.getString("cover_index", "");
        }
        Set<String> image_set = publishPrefs.getStringSet("space_" + spaceNumber + "_image_set", new HashSet<String>());
        Iterator<String> imageIterator = image_set.iterator();
        while (imageIterator.hasNext()) {
            final String image = imageIterator.next();
            final String photoId = publishPrefs.getString("space_" + spaceNumber + "_image_" + image + "_id", "");
            if(!publishPrefs.getBoolean("space_" + spaceNumber + "_image_" + image + "_uploaded", false)) {
                HashMap<String, Object> args = new HashMap<>();
                HashMap<String, RequestBody> imgs = new HashMap<>();
                args.put("token", token);
                args.put("space_id", spaceId);
                args.put("photo_id", photoId);
                args.put("photo_number", Integer.parseInt(image));

                String imageUri = publishPrefs.getString("space_" + spaceNumber + "_image_" + image, "");
                String isCover = "0";
                if (cover_index.equals(image)) isCover = "1";
                args.put("iscover", isCover);

                // Photos without a server id send the scaled file; photos with one send an empty
                // placeholder part.
                if (photoId == null || photoId.equals("")) {
                    File imageFile = PhotoUtils.scale(mContext, imageUri);
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    String imageName = imageFile.getName();
                    // Queued for deletion by clearImageCache after all uploads are done.
                    imageCache.add(imageName);
                    YizuLog.d(MODULE, "Space image: " + imageName);
                    // Uses the same name-and-filename header trick as the room upload.
                    imgs.put("image\"; filename=\"" + imageName, fileBody);
                } else {
                    RequestBody fileBody = RequestBody.create(MediaType.parse("text/*plain"), "");
                    imgs.put("image", fileBody);
                }

                // Parsed once here so the callback's prefs keys use the numeric index.
                final int index = Integer.parseInt(image);
                Call<SendPhotoResponse> imageRequst = RetrofitUtils.createApi(PublishService.class).uploadOrUpdateSpaceImage(args, imgs);
                requestList.add(imageRequst);
                imageRequst.enqueue(new Callback<SendPhotoResponse>() {
                    @Override
                    public void onResponse(Response<SendPhotoResponse> response, Retrofit retrofit) {
                        requestList.remove(imageRequst);

                        if (response.body() == null){
                            Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                            requestFailed();
                            return;
                        }

                        YizuLog.d(MODULE, "Space " + spaceNumber + "image" + index + ": " + response.body().getErrorcode());
                        if (response.body().isSuccess()) {
                            YizuLog.d(MODULE, "space image upload success");

                            // Stores the flag and the id so retries and checkFinished see this
                            // photo as done.
                            SharedPreferences.Editor editor = publishPrefs.edit();
                            editor.putBoolean("space_" + spaceNumber + "_image_" + index + "_uploaded", true);
                            editor.putString("space_" + spaceNumber + "_image_" + index + "_id", response.body().getPhotoId());
                            editor.commit();
                            checkFinished();
                        } else if ((response.body().getErrorcode() == -2407)) {
                            SharedPreferences.Editor editor = publishPrefs.edit();
                            editor.putBoolean("space_" + spaceNumber + "_image_" + index + "_uploaded", true);
                            editor.commit();
                            checkFinished();
                        } else if (response.body().getErrorcode() == -2001) {
                            Toast.makeText(mContext, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                            User.getInstance().signOut(mContext);
                            requestFailed();
                        } else {
                            Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                            requestFailed();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        requestList.remove(imageRequst);
                        Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                        requestFailed();
                    }
                });
            }
            else {
                // Nothing to send; checkFinished already counts this photo as done.
                YizuLog.d(MODULE, "Uploaded space photo: " + photoId);
            }
        }
    }

    /**
     * Decides completion only from the flags in prefs, not from requestList. It returns at the
     * first room, space or photo that is not flagged. Only when the fangyuan record, every room
     * and its photos, and every space and its photos are all flagged does it send the finish call
     * and start deleting the scaled images.
     */
    private void checkFinished() {
        YizuLog.d(MODULE, "Request remain: " + requestList.size());
        // Until the fangyuan record is flagged nothing else can be done, so the method does
        // nothing.
        if (publishPrefs.getBoolean("fangyuan_uploaded", false)) {
            Set<String> room_set = publishPrefs.getStringSet("room_set", null);
            if(room_set != null && room_set.size() > 0) {
                Iterator<String> roomIterator = room_set.iterator();
                while (roomIterator.hasNext()) {
                    String room = roomIterator.next();
                    // A room that is not yet uploaded, or any of its photos that is not flagged,
                    // means work is still pending.
                    if (publishPrefs.getBoolean("room_" + room + "_uploaded", false)) {
                        Set<String> image_set = publishPrefs.getStringSet("room_" + room + "_image_set", new HashSet<String>());
                        Iterator<String> imageIterator = image_set.iterator();
                        while (imageIterator.hasNext()) {
                            String image = imageIterator.next();
                            if (!publishPrefs.getBoolean("room_" + room + "_image_" + image + "_uploaded", false)) {
                                return;
                            }
                        }
                    } else return;
                }
            }

            // Spaces are checked the same way as rooms; a missing or empty space set counts as
            // done.
            Set<String> space_set = publishPrefs.getStringSet("space_set", null);
            if(space_set != null && space_set.size() > 0) {
                Iterator<String> spaceIterator = space_set.iterator();
                while (spaceIterator.hasNext()) {
                    String space = spaceIterator.next();
                    if (publishPrefs.getBoolean("space_" + space + "_uploaded", false)) {
                        Set<String> image_set = publishPrefs.getStringSet("space_" + space + "_image_set", new HashSet<String>());
                        Iterator<String> imageIterator = image_set.iterator();
                        while (imageIterator.hasNext()) {
                            String image = imageIterator.next();
                            if (!publishPrefs.getBoolean("space_" + space + "_image_" + image + "_uploaded", false)) {
                                return;
                            }
                        }
                    } else return;
                }
            }

            // Read back from prefs, where the fangyuan success handler or an earlier attempt
            // stored it.
            String fangyuanId = publishPrefs.getString("fyid", "");
            Call<BaseResponse> requestFinish = RetrofitUtils.createApi(PublishService.class).publishFinish(token, fangyuanId);
            requestFinish.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                    if (response.body() == null) {
                        Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                        requestFailed();
                        return;
                    }

                    if (response.body().isSuccess()) {
                        // The progress dialog created in sendPublishData is closed only on a
                        // successful finish or in requestFailed.
                        progressDialog.dismissAllowingStateLoss();

                        YizuLog.d(MODULE, "Finish check: all done");
                        // Clearing the whole prefs file drops the draft and every progress flag,
                        // so the next publish starts from nothing.
                        SharedPreferences.Editor editor = publishPrefs.edit();
                        editor.clear();
                        editor.commit();

                        // Throws NullPointerException if setPublishCallback was never called.
                        publishCallback.onSuccess();

                        // When the caller is not already a NavigationActivity, CLEAR_TOP returns
                        // to it with section 1 selected.
                        if (!(mContext instanceof NavigationActivity)) {
                            Intent intent = new Intent(mContext, NavigationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("section", 1);
                            mContext.startActivity(intent);
                        }
                    } else {
                        if (response.body().getErrorcode() == -2001) {
                            Toast.makeText(mContext, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                            User.getInstance().signOut(mContext);
                        } else {
                            Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                        requestFailed();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                    requestFailed();
                }
            });

            // Runs right after the finish call is enqueued, without waiting for its answer; every
            // photo is already flagged as uploaded at this point.
            clearImageCache();
        }
    }

    /**
     * Closes the progress dialog on every failure, but only the first failure cancels the other
     * calls, shows the dialog and notifies the callback.
     */
    private void requestFailed() {
        progressDialog.dismissAllowingStateLoss();
        if(!failMsgShowed) {
            // cancel other request
            for(int i = 0; i < requestList.size(); i ++) {
                requestList.get(i).cancel();
            }

            // Labels for the positive (retry) and negative (later) buttons, in that order.
            int[] operations = new int[]{R.string.pub_upload_fail_retry, R.string.pub_upload_fail_later};
            DialogUtils.showConfirmDialog((Activity) mContext, mContext.getResources().getString(R.string.pub_upload_fail), mContext.getResources().getString(R.string.pub_upload_fail_text), DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, operations, new DialogUtils.DialogCallback() {
                @Override
                public void onItemClickedListener(CharSequence item, int position) {
                }

                @Override
                public void onNegativeButtonClicked() {
                    // Choosing "later" keeps the draft and its progress flags in prefs and only
                    // navigates away, so a later sendPublishData resumes where this attempt
                    // stopped.
                    if (!(mContext instanceof NavigationActivity)) {
                        Intent intent = new Intent(mContext, NavigationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("section", 1);
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void onPositiveButtonClicked() {
                    // Cleared before retrying so a failure during the retry can show the dialog
                    // again; the retry skips every part already flagged.
                    failMsgShowed = false;
                    sendPublishData();
                }
            });
            failMsgShowed = true;
            // Throws NullPointerException if no callback was set.
            publishCallback.onFailure();
        }
    }

    /**
     * Deletes each recorded file name from the app cache directory; a name whose file is not there
     * is skipped. The list itself is not emptied, so names from earlier calls stay in it.
     */
    private void clearImageCache() {
        Iterator<String> imagesIterator = imageCache.iterator();
        while(imagesIterator.hasNext()) {
            String imageName = imagesIterator.next();
            File storageDir = mContext.getCacheDir();
            File image = new File(storageDir, imageName);
            // delete() returns false on failure, and that result is ignored.
            if(image.isFile() && image.exists() ) {
                image.delete();
            }
        }
    }

    /**
     * Must be called before sendPublishData, because both the finish success and requestFailed
     * call this callback without a null check.
     */
    public void setPublishCallback(PublishCallback callback) {
        publishCallback = callback;
    }
}
