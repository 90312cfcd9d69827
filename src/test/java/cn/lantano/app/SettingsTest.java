/*
 * Drives the settings screens under Robolectric through inherited helpers and a test server: each
 * test starts an activity, clicks a view, then checks the toast, the next started intent, a shown
 * dialog or a service's state. The rows test walks from the navigation screen into settings, first
 * signed out and then signed in. The feedback and update-check tests stop the server partway to
 * reach their failure texts. The download test runs DownloadService twice over a real file in the
 * Downloads folder and delivers completion broadcasts itself.
 */
package cn.lantano.app;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import cn.lantano.app.model.User;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.ui.activity.AboutUsActivity;
import cn.lantano.app.ui.activity.AccountSettingsActivity;
import cn.lantano.app.ui.activity.FeedbackActivity;
import cn.lantano.app.ui.activity.NavigationActivity;
import cn.lantano.app.ui.activity.SettingsActivity;
import cn.lantano.app.ui.service.CheckUpdateService;
import cn.lantano.app.ui.service.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the settings rows, feedback, the update check and download, the background check. */
public class SettingsTest extends AppTest {
    /**
     * The Robolectric application, fetched again before each test so that every test works on that
     * test's own application.
     */
    private Application app;

    @Before
    public void app() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingsRowsBySignInState() throws Exception {
        // The section extra is set to 2 here, and the settings view is awaited rather than looked
        // up at once because it may not exist yet when the activity starts.
        NavigationActivity nav = start(NavigationActivity.class, new Intent(app, NavigationActivity.class).putExtra("section", 2));
        waitUntil(() -> nav.findViewById(R.id.settings) != null);
        click(nav.findViewById(R.id.settings));
        // The settings screen is started from the intent the click produced, so the intent built
        // by the navigation row is what gets tested.
        SettingsActivity s = start(SettingsActivity.class, next(nav));
        assertEquals(View.GONE, s.findViewById(R.id.sign_out_button).getVisibility());
        // Signed out, the account row only shows the login toast, and the next line checks that it
        // starts no activity.
        assertEquals(app.getString(R.string.login_need), toast(() -> click(s.findViewById(R.id.account_setting))));
        assertNull(next(s));
        click(s.findViewById(R.id.feedback));
        assertEquals(FeedbackActivity.class.getName(), next(s).getComponent().getClassName());
        click(s.findViewById(R.id.about));
        View about = start(AboutUsActivity.class, next(s)).getWindow().getDecorView();
        assertTrue(shows(about, app.getString(R.string.app_name)));
        assertTrue(shows(about, "1.0"));
        // The sign-in goes through the app's own Retrofit API against the test server, and the
        // response body is handed to the User singleton, so the signed-in state is the one a real
        // sign-in would leave.
        User.getInstance().signInViaNetwork(app, RetrofitUtils.createApi(AccountService.class)
                .userSignIn("13800000001", "0", "123456", "").execute().body());
        // A new settings screen is started so that its rows are set up while the user is signed
        // in; the earlier screen was built signed out.
        SettingsActivity in = start(SettingsActivity.class, null);
        assertEquals(View.VISIBLE, in.findViewById(R.id.sign_out_button).getVisibility());
        click(in.findViewById(R.id.account_setting));
        assertEquals(AccountSettingsActivity.class.getName(), next(in).getComponent().getClassName());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyThenSentAndThanked() {
        FeedbackActivity f = start(FeedbackActivity.class, null);
        View send = f.findViewById(R.id.submit_btn);
        // With the text field empty, sending only shows the empty-feedback toast and the screen
        // stays open.
        assertEquals(app.getString(R.string.feedback_empty), toast(() -> click(send)));
        assertFalse(f.isFinishing());
        ((EditText) f.findViewById(R.id.suggest)).setText("厨房照片太暗了");
        assertEquals(app.getString(R.string.send_success_tips), toast(() -> click(send)));
        assertTrue(f.isFinishing());
        // A second screen is needed because the first one is already finishing after a successful
        // send.
        FeedbackActivity g = start(FeedbackActivity.class, null);
        ((EditText) g.findViewById(R.id.suggest)).setText("再试一次");
        // With the server stopped, sending shows the failure toast and the screen stays open.
        server.stop();
        assertEquals(app.getString(R.string.send_failed_tips), toast(() -> click(g.findViewById(R.id.submit_btn))));
        assertFalse(g.isFinishing());
    }

    /**
     * The newer version is offered; its URL goes to the DownloadManager, once an archive of the
     * same name from an earlier update is gone; only this app's package is installed, and only once
     * when the service is started twice.
     */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        SettingsActivity s = start(SettingsActivity.class, null);
        click(s.findViewById(R.id.check_update));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shows(d.getWindow().getDecorView(), "V1.1.0"));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent dl = shadowOf(app).getNextStartedService();
        // The expected URL is the server's base URL plus the archive path, so it follows whatever
        // address the test server has.
        String url = server.baseUrl() + "static/apk/lantano-1.1.0.apk";
        assertEquals(url, dl.getStringExtra("apkurl"));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lantano-1.1.0.apk");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // This app is given a fixed signature, and the archive below gets the same one, so the two
        // rounds differ only in the archive's package name.
        Signature[] mine = {new Signature("0a0b0c")};
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = mine;
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Round one uses a foreign package, which must not be installed; round two uses this app's
        // own package, which must be.
        for (String pkg : new String[]{"cn.other.app", app.getPackageName()}) {
            apk.getParentFile().mkdirs();
            // A leftover file with the archive's name is made first; createNewFile returns true in
            // round two only because the service of round one deleted its file.
            assertTrue(apk.createNewFile());
            // Starting the service twice, with start ids 1 and 2, checks that a repeated start
            // does not lead to a second install.
            ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class, dl).create()
                    .startCommand(0, 1).startCommand(0, 2);
            assertFalse(apk.exists());
            // The newest request is taken to have id count minus one; for example, with 3 requests
            // queued it is read as id 2.
            long id = shadowOf(dm).getRequestCount() - 1;
            DownloadManager.Request r = shadowOf(dm).getRequest(id);
            assertEquals(Uri.parse(url), shadowOf(r).getUri());
            assertEquals(Uri.fromFile(apk), shadowOf(r).getDestination());
            PackageInfo archive = new PackageInfo();
            archive.packageName = pkg;
            archive.signatures = mine;
            // The archive info is registered for the file's path, so whatever reads the downloaded
            // file's package sees the package name and signature of this round.
            pm.setPackageArchiveInfo(apk.getPath(), archive);
            // An unrelated id (id + 7) is broadcast first, and the service must still be running
            // before the real id arrives; only after the real id may it stop.
            for (long done : new long[]{id + 7, id}) {
                assertFalse(shadowOf(c.get()).isStoppedBySelf());
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, done));
                // The main looper is idled so that the broadcast is delivered before the next
                // assertion runs.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(shadowOf(c.get()).isStoppedBySelf());
            Intent install = shadowOf(app).getNextStartedActivity();
            // An install activity is started only when the archive's package is this app's own.
            assertEquals(pkg.equals(app.getPackageName()), install != null);
            if (install != null) assertEquals(Uri.fromFile(apk), install.getData());
            // No second activity follows, so the two start commands led to one install at most.
            assertNull(shadowOf(app).getNextStartedActivity());
            // The service is destroyed before the next round builds a new one for a new file.
            c.destroy();
        }
    }

    @Test
    public void noNewerVersionOrNoServerIsSaid() {
        // With this app's versionCode at 2, the server's offer is not newer; the service test
        // below shows that at 1 the offer is made.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        SettingsActivity s = start(SettingsActivity.class, null);
        View check = s.findViewById(R.id.check_update);
        assertEquals(app.getString(R.string.no_new_version), toast(() -> click(check)));
        server.stop();
        // After the server is stopped, the same click gives the connection-error toast instead.
        assertEquals(app.getString(R.string.connect_server_error), toast(() -> click(check)));
        // Neither outcome opens a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Started by its Intent as Android would: silent when up to date, else it offers the download. */
    @Test
    public void checkUpdateServiceOffersTheDownloadOnlyForANewerVersion() {
        Intent intent = new Intent(app, CheckUpdateService.class);
        // The Intent must resolve, which shows the service is declared in the manifest and can be
        // started as the system would start it.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        PackageInfo me = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The service is created once and started twice, and this app's version is changed between
        // the two starts.
        ServiceController<CheckUpdateService> c = Robolectric.buildService(CheckUpdateService.class, intent).create();
        me.versionCode = 2;
        c.startCommand(0, 1);
        me.versionCode = 1;
        c.startCommand(0, 2);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Exactly one dialog is shown, so the start made while up to date showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shows(d.getWindow().getDecorView(), "V1.1.0"));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent dl = shadowOf(app).getNextStartedService();
        // Accepting the offer starts DownloadService with the same archive URL that the settings
        // path uses.
        assertEquals(DownloadService.class.getName(), dl.getComponent().getClassName());
        assertEquals(server.baseUrl() + "static/apk/lantano-1.1.0.apk", dl.getStringExtra("apkurl"));
    }
}
