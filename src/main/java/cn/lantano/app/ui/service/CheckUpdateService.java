/*
 * Asks the server whether a newer build of the app exists and, if so, offers it to the user. Each
 * start reads the installed version code and name and sends both through UtilService.checkUpdate.
 * On a successful reply it shows an alert dialog from the service itself. Accepting the dialog
 * starts DownloadService with the reply's apkurl; declining only closes the dialog.
 */
package cn.lantano.app.ui.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import cn.lantano.app.R;
import cn.lantano.app.model.response.VersionCheckResponse;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.network.UtilService;
import cn.lantano.app.utils.Version;
import cn.lantano.app.utils.YizuLog;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CheckUpdateService extends Service {

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    int versionCode = Version.getInstance().getVersionCode(this);
    String versionName = Version.getInstance().getVersionName(this);
    YizuLog.d("CheckUpdate", "Version Code: " + versionCode + " Version Name: " + versionName);
    RetrofitUtils.createApi(UtilService.class)
        .checkUpdate(versionCode, versionName)
        .enqueue(new Callback<VersionCheckResponse>() {
          @Override
          public void onResponse(Response<VersionCheckResponse> response, Retrofit retrofit) {
            // A non-success HTTP status leaves the body null. That case, a reply whose success
            // flag is false, and a network failure below all end without anything shown to the
            // user.
            if (response.body() != null && response.body().isSuccess()) {
              showUpdateConfirm(response.body().getVersion(), response.body().getApkurl());
            }
          }

          @Override public void onFailure(Throwable t) {
          }
        });
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  private void showUpdateConfirm(String version, final String apkurl) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
    builder.setTitle(R.string.update_title);
    // For version "2.1" the message is update_tips, then "V2.1", then update_confirm, joined with
    // no spaces between them.
    builder.setMessage(
        getString(R.string.update_tips) + "V" + version + getString(R.string.update_confirm));
    builder.setNegativeButton(R.string.update_negtive, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
      }
    });

    builder.setPositiveButton(R.string.update_postive, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        Intent updateIntent = new Intent(CheckUpdateService.this, DownloadService.class);
        // The key "apkurl" must match the key DownloadService reads from its start intent.
        updateIntent.putExtra("apkurl", apkurl);
        startService(updateIntent);
      }
    });
    Dialog dialog = builder.create();
    // Shown from a service, so the dialog needs a system window type
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    dialog.show();
  }
}
