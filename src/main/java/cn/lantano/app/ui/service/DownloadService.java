/*
 * Downloads an update archive with the system DownloadManager into the public Downloads folder.
 * When the download finishes, it opens the package installer on the file, but only if the archive
 * has this app's package name and the same set of signatures as the installed app. Each start
 * takes the URL from the "apkurl" extra and takes the file name from the URL's last path segment.
 * It then registers a receiver for download-complete broadcasts and queues the request. The
 * receiver ignores other downloads, checks and installs this one, then stops the service, and
 * onDestroy unregisters it.
 */
package cn.lantano.app.ui.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import cn.lantano.app.utils.YizuLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadService extends Service {

  private DownloadManager dm;
  /**
   * Id of the most recently queued download; the receiver acts only on the broadcast that carries
   * this id.
   */
  private long downloadId;
  private BroadcastReceiver receiver;
  private String apkUrl;
  private String apkName;

  @Override public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    apkUrl = intent.getStringExtra("apkurl");
    // The name is the last path segment, so "a/b/app.apk" gives "app.apk". A missing extra leaves
    // apkUrl null, and this call then throws.
    apkName = getFileName(apkUrl);
    YizuLog.d("Download", "Url: " + apkUrl + " Name: " + apkName);
    // A second start replaces the first receiver, which would otherwise also answer this download.
    if (receiver != null) unregisterReceiver(receiver);
    receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
          return;
        }
        // This path must match the destination set in startDownload, or the signature check reads
        // a different file.
        File apkFile = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            apkName);
        if (isSignedLikeThisApp(apkFile)) {
          Intent install = new Intent(Intent.ACTION_VIEW);
          // Starting an activity from a service context requires the new-task flag.
          install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          install.setDataAndType(Uri.fromFile(apkFile),
              "application/vnd.android.package-archive");
          startActivity(install);
        } else {
          YizuLog.d("Download", "Package check failed: " + apkFile.getPath());
        }
        // Stops after every completion of this download, whether the install was offered or not;
        // onDestroy then unregisters the receiver.
        stopSelf();
      }
    };
    registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    startDownload();
    // After the process is killed, the system restarts the service with this same intent again.
    return Service.START_REDELIVER_INTENT;
  }

  @Override public void onDestroy() {
    unregisterReceiver(receiver);
    super.onDestroy();
  }

  private void startDownload() {
    dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
    request.setMimeType("application/vnd.android.package-archive");
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
    // An archive left under this name by an earlier update would make the download manager save
    // under another name, while the receiver checks this one.
    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
        apkName).delete();
    downloadId = dm.enqueue(request);
  }

  private String getFileName(String url) {
    // String.split drops trailing empty strings, so for a URL ending in "/" the segment before
    // that slash is returned.
    String[] segments = url.split("/");
    return segments[segments.length - 1];
  }

  private boolean isSignedLikeThisApp(File apk) {
    PackageManager pm = getPackageManager();
    PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null || archive.signatures.length == 0
        || !getPackageName().equals(archive.packageName)) {
      return false;
    }
    try {
      PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      // Comparing sets ignores order and duplicates: archive signatures {A, B} match installed {B,
      // A}, while {A} does not match {A, B}.
      return new HashSet<Signature>(Arrays.asList(archive.signatures))
          .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
