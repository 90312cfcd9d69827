/*
 * Drives the account screens under Robolectric against a stub server. Each test goes from taps and
 * typed text to the resulting toasts, focus, started intents, the userinfo preferences and the
 * server state. The stub accepts 123456 as the password of 13800000001 and 13800000002, and gives
 * out SMS codes through StubServer.smsCode. Robolectric records started intents without launching
 * them, so the tests start the next screen from the recorded intent. The helpers at the end sign
 * in directly, fake a cached session with a token the server does not know, pick avatar photos and
 * call the sign-in API without any screen.
 */
package cn.lantano.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;

import cn.lantano.app.model.User;
import cn.lantano.app.model.response.SigninResponse;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.ui.activity.AccountInfoActivity;
import cn.lantano.app.ui.activity.AccountSettingsActivity;
import cn.lantano.app.ui.activity.NavigationActivity;
import cn.lantano.app.ui.activity.ResetPasswdActivity;
import cn.lantano.app.ui.activity.SettingsActivity;
import cn.lantano.app.ui.activity.SignInActivity;
import cn.lantano.app.ui.activity.SignUpActivity;
import cn.lantano.app.ui.activity.SmsSignInActivity;
import cn.lantano.app.ui.activity.UpdateUserProfileActivity;
import cn.lantano.app.ui.activity.UserAgreementActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: sign in, SMS sign-in, sign-up, profile, reset password, sign out. */
public class AccountTest extends AppTest {
    private Application app;
    private SharedPreferences cache;

    @Before
    public void app() {
        // Each test reads the same preferences file in which the app caches the signed-in user.
        app = RuntimeEnvironment.getApplication();
        cache = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    @Test
    public void signInByPasswordFromTheAccountTab() {
        // Section 2 opens the navigation screen on its account tab, and the same extra comes back
        // in intents that return there.
        NavigationActivity nav = start(NavigationActivity.class, accountTab());
        waitUntil(() -> nav.findViewById(R.id.account_photo) != null);
        click(nav.findViewById(R.id.account_photo));
        SignInActivity s = start(SignInActivity.class, next(nav));
        EditText mobile = v(s, R.id.signin_mobile), pw = v(s, R.id.signin_password);
        View submit = s.findViewById(R.id.signin_submit);
        mobile.setText("13800000001");
        click(submit);
        // A mobile without a password moves focus to the password field instead of sending; the
        // reverse case moves it to the mobile field.
        assertTrue(pw.isFocused());
        mobile.setText("");
        pw.setText("654321");
        click(submit);
        assertTrue(mobile.isFocused());
        mobile.setText("13900000000");
        // A well-formed number that the stub has not registered gets its own error, distinct from
        // a wrong password.
        assertEquals(app.getString(R.string.not_signup_error), toast(() -> click(submit)));
        mobile.setText("13800000001");
        assertEquals(app.getString(R.string.wrong_passwd_error), toast(() -> click(submit)));
        pw.setText("123456");
        click(submit);
        Intent back = started(s);
        assertEquals(2, back.getIntExtra("section", 0));
        // The signed-in mobile is cached under this key.
        assertEquals("13800000001", cache.getString("662453", ""));
        View tab = start(NavigationActivity.class, back).getWindow().getDecorView();
        waitUntil(() -> tab.findViewById(R.id.account_sign) != null);
        assertTrue(shows(tab, "13800000001"));
        // Once signed in, the tab shows the number and hides the sign-in entry.
        assertEquals(View.GONE, tab.findViewById(R.id.account_sign).getVisibility());
    }

    @Test
    public void signInBySmsCode() {
        SignInActivity s = start(SignInActivity.class, null);
        ((EditText) s.findViewById(R.id.signin_mobile)).setText("1380000000");
        click(s.findViewById(R.id.sms_login));
        SmsSignInActivity a = start(SmsSignInActivity.class, next(s));
        TextView send = v(a, R.id.send_msg_code);
        assertEquals(app.getString(R.string.mobile_error), toast(() -> click(send)));
        ((EditText) a.findViewById(R.id.signin_mobile)).setText("13800000002");
        click(send);
        // After a send, the button shows a countdown text and stops taking clicks.
        waitUntil(() -> send.getText().toString().equals("59s后可重发"));
        assertFalse(send.isClickable());
        ((EditText) a.findViewById(R.id.signin_msg_code)).setText(StubServer.smsCode("13800000002") + "0");
        assertEquals(app.getString(R.string.wrong_passwd_error), toast(() -> click(a.findViewById(R.id.signin_submit))));
        ((EditText) a.findViewById(R.id.signin_msg_code)).setText(StubServer.smsCode("13800000002"));
        click(a.findViewById(R.id.signin_submit));
        assertEquals(2, started(a).getIntExtra("section", 0));
        assertTrue(User.getInstance().isLogin());
        // The stub's name for this number is cached after an SMS sign-in as well.
        assertEquals("李女士", cache.getString("6263", ""));
    }

    @Test
    public void signUpInThreeStepsThenSignInAtOnce() {
        NavigationActivity nav = start(NavigationActivity.class, accountTab());
        waitUntil(() -> nav.findViewById(R.id.sign_up_button) != null);
        click(nav.findViewById(R.id.sign_up_button));
        SignUpActivity a = start(SignUpActivity.class, next(nav));
        click(a.findViewById(R.id.user_agreement));
        // The agreement link starts the agreement screen; the test checks only the started intent.
        assertEquals(UserAgreementActivity.class.getName(), next(a).getComponent().getClassName());
        ViewPager pager = v(a, R.id.pager);
        TextView next = v(a, R.id.next_step);
        EditText mobile = v(a, R.id.mobile_text);
        // Ten digits starting with 2 fail the mobile check.
        mobile.setText("2390000000");
        assertEquals(app.getString(R.string.mobile_error), toast(() -> click(next)));
        mobile.setText("13900000009");
        click(next);
        waitUntil(() -> pager.getCurrentItem() == 1);
        String code = StubServer.smsCode("13900000009");
        EditText sms = v(a, R.id.sms_code);
        // The code with its first character dropped keeps the pager on the code step.
        sms.setText(code.substring(1));
        click(next);
        assertEquals(1, pager.getCurrentItem());
        sms.setText(code);
        click(next);
        waitUntil(() -> pager.getCurrentItem() == 2);
        // On the last step, the next button is relabelled 注册.
        assertEquals("注册", next.getText().toString());
        EditText pw = v(a, R.id.passwd), pw2 = v(a, R.id.passwd_verify);
        assertEquals(app.getString(R.string.passwd_empty), toast(() -> click(next)));
        pw.setText("12345");
        // Five characters are refused as illegal, while abc123 passes this check.
        assertEquals(app.getString(R.string.passwd_illegal), toast(() -> click(next)));
        pw.setText("abc123");
        pw2.setText("abc124");
        assertEquals(app.getString(R.string.passwd_not_same), toast(() -> click(next)));
        pw2.setText("abc123");
        click(next);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog after registration signs the new user in and returns to the
        // account tab.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, started(a).getIntExtra("section", 0));
        assertTrue(User.getInstance().isLogin());
        assertEquals("13900000009", cache.getString("662453", ""));
    }

    /** Leaving sign-up while a resent SMS code is pending: its answer comes to a detached step. */
    @Test
    public void leavingSignUpWhileACodeIsResent() throws Exception {
        // Built through a controller so it can be paused, stopped and destroyed by hand.
        ActivityController<SignUpActivity> c = Robolectric.buildActivity(SignUpActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.mobile_text)).setText("13900000009");
        click(c.get().findViewById(R.id.next_step));
        waitUntil(() -> ((ViewPager) c.get().findViewById(R.id.pager)).getCurrentItem() == 1);
        // Thirty seconds are enough for the resend countdown to end, so the resend button takes
        // clicks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        View send = c.get().findViewById(R.id.send_sms_code);
        assertTrue(send.isClickable());
        send.performClick();
        // The activity is gone before the resend answer arrives; waitForRequests then lets that
        // answer come in, and the test passes if nothing fails on delivery.
        c.pause().stop().destroy();
        waitForRequests();
    }

    @Test
    public void profileNameAndGenderReachTheCacheAndTheServer() throws Exception {
        signIn("13800000002");
        AccountInfoActivity a = start(AccountInfoActivity.class, null);
        View root = a.getWindow().getDecorView();
        // The stub's profile for this number: mobile, name, gender and job.
        assertTrue(shows(root, "13800000002") && shows(root, "李女士") && shows(root, "女") && shows(root, "教师"));
        click(a.findViewById(R.id.profile_name_wrap));
        // edit checks that the profile screen asked for the name editor before starting it.
        UpdateUserProfileActivity u = edit(a, AccountInfoActivity.MODIFY_NAME);
        ((EditText) u.findViewById(R.id.profile_name)).setText("李老师");
        assertEquals(app.getString(R.string.set_profile_success), toast(() -> submit(a, u)));
        click(a.findViewById(R.id.profile_gender_wrap));
        UpdateUserProfileActivity g = edit(a, AccountInfoActivity.MODIFY_GENDER);
        click(g.findViewById(R.id.gender_male));
        assertEquals(app.getString(R.string.set_profile_success), toast(() -> submit(a, g)));
        assertTrue(shows(root, "李老师") && shows(root, "男"));
        assertEquals("李老师", cache.getString("6263", ""));
        // Choosing male caches gender 1.
        assertEquals(1, cache.getInt("436337", 0));
        // A fresh sign-in reads the profile back, which shows that the server stored both changes.
        SigninResponse r = login("13800000002", "123456");
        assertEquals("李老师", r.getName());
        assertEquals(1, r.getGender());
    }

    /**
     * Without an SD card the camera path falls back from ".../sdcard/..." to ".../internal/...".
     * The system recreates the screen while the camera is open.
     */
    @Test
    public void avatarFromCameraWithoutSdCardIsCroppedAndUploaded() throws Exception {
        File base = Files.createTempDirectory("phone").toFile();
        // The shadow's public directory lies under the temp dir, so the fallback camera folder is
        // created beside it.
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(base, "sdcard").toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File camera = new File(base, "internal/" + Environment.DIRECTORY_DCIM + "/Camera");
        assertTrue(camera.mkdirs());
        // host: below target R, Android hands the camera's file: URI to the media scanner, absent here
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        signIn("13800000002");
        ActivityController<AccountInfoActivity> c = Robolectric.buildActivity(AccountInfoActivity.class).setup();
        // Row 0 of the photo dialog is the camera.
        Intent shot = pickPhoto(c.get(), 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(camera, photo.getParentFile());
        // The test plays the camera by creating the file the app asked it to write.
        assertTrue(photo.createNewFile());
        AccountInfoActivity a = c.recreate().get();
        // Only the recreated instance receives the camera result, and it must still start the
        // crop.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = next(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 250 by 250 bitmap in the data extra.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
        assertEquals(app.getString(R.string.set_profile_success),
                toast(() -> shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped)));
        // The portrait is cached as a file URI pointing at a non-empty file, and the server now
        // returns a portrait.
        assertTrue(new File(URI.create(cache.getString("76787248", ""))).length() > 0);
        assertFalse(login("13800000002", "123456").getPortrait().isEmpty());
    }

    /** A gallery that gives no file path (a cloud picker); the screen is recreated during the crop. */
    @Test
    public void avatarFromAGalleryWithoutFilePath() throws Exception {
        signIn("13800000002");
        ActivityController<AccountInfoActivity> c = Robolectric.buildActivity(AccountInfoActivity.class).setup();
        Intent pick = pickPhoto(c.get(), 1);
        // A content URI with no file behind it, as a cloud picker returns.
        shadowOf(c.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.photos/7")));
        Intent crop = next(c.get());
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        AccountInfoActivity a = c.recreate().get();
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
        assertEquals(app.getString(R.string.set_profile_success),
                toast(() -> shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped)));
        // The cached file has the IMG_ prefix that PhotoUtils.scale gives its output.
        assertTrue(new File(URI.create(cache.getString("76787248", ""))).getName().startsWith("IMG_"));
    }

    @Test
    public void resetPasswordFromAccountSettings() throws Exception {
        signIn("13800000001");
        SettingsActivity s = start(SettingsActivity.class, null);
        click(s.findViewById(R.id.account_setting));
        AccountSettingsActivity as = start(AccountSettingsActivity.class, next(s));
        assertTrue(shows(as.getWindow().getDecorView(), "13800000001"));
        click(as.findViewById(R.id.reset_passwd));
        ResetPasswdActivity r = start(ResetPasswdActivity.class, next(as));
        EditText pw = v(r, R.id.passwd), pw2 = v(r, R.id.passwd_verify);
        View submit = r.findViewById(R.id.submit_btn);
        assertEquals(app.getString(R.string.passwd_empty), toast(() -> click(submit)));
        // An empty password moves focus to the first field, and a mismatch moves it to the second.
        assertTrue(pw.isFocused());
        pw.setText("654321");
        assertEquals(app.getString(R.string.passwd_not_same), toast(() -> click(submit)));
        assertTrue(pw2.isFocused());
        pw2.setText("654321");
        assertEquals(app.getString(R.string.reset_passwd_success), toast(() -> click(submit)));
        assertEquals(AccountSettingsActivity.class.getName(), next(r).getComponent().getClassName());
        // The old password is now refused with this error code, and the new one is accepted.
        assertEquals(-1079, login("13800000001", "123456").getErrorcode());
        assertTrue(login("13800000001", "654321").isSuccess());
    }

    @Test
    public void signOutFromSettingsReturnsToTheAccountTab() throws Exception {
        signIn("13800000001");
        SettingsActivity s = start(SettingsActivity.class, null);
        click(s.findViewById(R.id.sign_out_button));
        assertFalse(User.getInstance().isLogin());
        // Signing out clears every cached value, not just the session.
        assertTrue(cache.getAll().isEmpty());
        Intent back = next(s);
        assertEquals(2, back.getIntExtra("section", 0));
        View tab = start(NavigationActivity.class, back).getWindow().getDecorView();
        waitUntil(() -> tab.findViewById(R.id.account_sign) != null);
        // Once signed out, the account tab shows its sign-in entry again.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.account_sign).getVisibility());
    }

    /** A sign-out while the account tab exists (the publish tab meets an unknown token) shows on return. */
    @Test
    public void accountTabShowsASignOutOnReturn() {
        staleSignIn();
        ActivityController<NavigationActivity> nav = Robolectric.buildActivity(NavigationActivity.class, accountTab());
        // The toast comes during setup, while the account tab already exists.
        assertEquals(app.getString(R.string.login_tomeout), toast(() -> nav.setup()));
        assertFalse(User.getInstance().isLogin());
        // The pause and resume bring the tab up to date with the sign-out.
        nav.pause().resume();
        assertEquals(View.VISIBLE, nav.get().findViewById(R.id.account_sign).getVisibility());
        assertEquals(View.GONE, nav.get().findViewById(R.id.account_name).getVisibility());
    }

    /** -2001 (a cached token the server does not know) signs out from a profile update and a password reset. */
    @Test
    public void unknownTokenSignsOut() {
        // Each round starts from a fresh stale session, since the previous round cleared the
        // cache.
        for (int i = 0; i < 2; i++) {
            staleSignIn();
            Runnable action;
            if (i == 0) {
                AccountInfoActivity a = start(AccountInfoActivity.class, null);
                click(a.findViewById(R.id.profile_job_wrap));
                Intent job = next(a);
                // The job editor's answer is handed back directly, so the update request goes out
                // with the stale token.
                action = () -> shadowOf(a).receiveResult(job, AccountInfoActivity.MODIFY_JOB, new Intent().putExtra("value", "律师"));
            } else {
                ResetPasswdActivity r = start(ResetPasswdActivity.class, null);
                ((EditText) r.findViewById(R.id.passwd)).setText("654321");
                ((EditText) r.findViewById(R.id.passwd_verify)).setText("654321");
                action = () -> click(r.findViewById(R.id.submit_btn));
            }
            // Either action gives the same timeout toast, a sign-out and an empty cache.
            assertEquals(app.getString(R.string.login_tomeout), toast(action));
            assertFalse(User.getInstance().isLogin());
            assertTrue(cache.getAll().isEmpty());
        }
    }

    /**
     * A generic cast, so call sites need no cast of their own; a wrong type fails at the
     * assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T v(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    private Intent accountTab() {
        return new Intent(app, NavigationActivity.class).putExtra("section", 2);
    }

    /** Taps the portrait and the dialog's row (0 camera, 1 gallery); gives the intent started. */
    private static Intent pickPhoto(AccountInfoActivity a, int row) {
        click(a.findViewById(R.id.profile_photo_wrap));
        // Finds the list in the latest dialog and clicks the row, passing the row as the id too.
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)
                .performItemClick(null, row, row);
        return next(a);
    }

    private UpdateUserProfileActivity edit(AccountInfoActivity a, int key) {
        // Peeks rather than pops, so the same recorded intent is still there for submit.
        Intent i = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(key, i.getIntExtra("key", 0));
        return start(UpdateUserProfileActivity.class, i);
    }

    /** Submits the edit screen and hands its result back to the profile screen, as Android does. */
    private static void submit(AccountInfoActivity a, UpdateUserProfileActivity u) {
        click(u.findViewById(R.id.submit_btn));
        // The edit screen's result code and data go to the profile screen together with the
        // request intent it started.
        shadowOf(a).receiveResult(next(a), shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
    }

    private void staleSignIn() {
        // A session written as an earlier sign-in would leave it, but with a token the stub does
        // not know.
        cache.edit().putString("97376263", "13800000001").putString("86536", "stale")
                .putString("662453", "13800000001").commit();
        User.getInstance().signInViaCache(app);
    }

    private void signIn(String mobile) throws Exception {
        // Signs in through the API and hands the response to User, skipping the screens.
        User.getInstance().signInViaNetwork(app, login(mobile, "123456"));
    }

    private static SigninResponse login(String mobile, String password) throws Exception {
        // A synchronous call; body() is the parsed response, which callers check for errors and
        // profile fields.
        return RetrofitUtils.createApi(AccountService.class).userSignIn(mobile, "0", password, "").execute().body();
    }
}
