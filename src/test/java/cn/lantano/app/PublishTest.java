package cn.lantano.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import javax.imageio.ImageIO;

import cn.lantano.app.model.User;
import cn.lantano.app.model.response.PublishedDetailResponse;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.ui.activity.AddRoomActivity;
import cn.lantano.app.ui.activity.AddSpaceActivity;
import cn.lantano.app.ui.activity.InputLoupanActivity;
import cn.lantano.app.ui.activity.NavigationActivity;
import cn.lantano.app.ui.activity.PublishHouseActivity;
import cn.lantano.app.ui.activity.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing: my listings, the four-step wizard, upload and retry, listing operations. */
public class PublishTest extends AppTest {
    private Application app;
    /** The draft (type -3) and the listing being modified (type -1) of the signed-in 13800000001. */
    private SharedPreferences draft, edit;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        User.getInstance().signInViaNetwork(app, RetrofitUtils.createApi(AccountService.class)
                .userSignIn("13800000001", "0", "123456", "").execute().body());
        draft = User.getInstance().getUnPublishSharedPref(app);
        edit = User.getInstance().getPublishedSharedPref(app);
    }

    /** A new listing with one room and its camera photo as cover reaches my listings. */
    @Test
    public void listingPublishedInFourStepsAppearsInMyListings() throws Exception {
        NavigationActivity nav = tab();
        click(nav.findViewById(R.id.publish_btn));
        PublishHouseActivity a = start(PublishHouseActivity.class, next(nav));
        click(a.findViewById(R.id.pre_start_btn));
        assertEquals("王先生", text(a, R.id.pub_renter_name));
        forward(a, 1);
        click(a.findViewById(R.id.pub_loupan_name));
        Intent pick = next(a);
        InputLoupanActivity in = start(InputLoupanActivity.class, pick);
        set(in, R.id.input_loupan, "百家湖");
        ListView names = (ListView) in.findViewById(R.id.loupan_list);
        waitUntil(() -> names.getAdapter().getCount() > 0);
        names.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pick, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
        click(a.findViewById(R.id.pub_house_type));
        click(popup().findViewById(R.id.housetype_submit));
        set(a, R.id.pub_building_area, "60");
        set(a, R.id.pub_floor_lower, "3");
        set(a, R.id.pub_total_floor, "6");
        forward(a, 2);
        set(a, R.id.pub_rental, "2500");
        forward(a, 3);
        refused(a, R.string.pub_no_room_error);
        ((GridView) a.findViewById(R.id.rooms_container)).performItemClick(null, 0, 0);
        AddRoomActivity room = start(AddRoomActivity.class, next(a));
        File base = Files.createTempDirectory("phone").toFile(), camera = new File(base, "internal/DCIM/Camera");
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(base, "sdcard").toPath()); // no SD card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(camera.mkdirs());
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R; // host: no media scanner for file: URIs below R
        GridView photos = (GridView) room.findViewById(R.id.image_container);
        photos.performItemClick(null, 0, 0);
        choose(0); // camera
        Intent shot = next(room);
        File taken = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(camera, taken.getParentFile());
        png(taken);
        shadowOf(room).receiveResult(shot, Activity.RESULT_OK, null);
        photos.performItemClick(null, 0, 0);
        choose(0); // set as cover
        set(room, R.id.pub_room_area, "15");
        click(room.findViewById(R.id.save_room_button));
        PublishHouseActivity back = start(PublishHouseActivity.class, next(room));
        click(back.findViewById(R.id.next_button));
        positive();
        assertEquals(1, started(back).getIntExtra("section", 0));
        assertTrue(draft.getAll().isEmpty());
        nav = tab();
        assertEquals(View.GONE, nav.findViewById(R.id.unpublished).getVisibility());
        assertTrue(shows(row(nav, 0), "百家湖花园") && shows(row(nav, 0), app.getString(R.string.pub_in_audit)));
    }

    /** Signed out, the publish button asks to sign in first. */
    @Test
    public void publishSignedOutGoesToSignIn() {
        User.getInstance().signOut(app);
        NavigationActivity nav = start(NavigationActivity.class, new Intent(app, NavigationActivity.class).putExtra("section", 1));
        click(nav.findViewById(R.id.publish_btn));
        assertEquals(app.getString(R.string.login_need), ShadowToast.getTextOfLatestToast());
        assertEquals(SignInActivity.class.getName(), next(nav).getComponent().getClassName());
    }

    /** Each step checks its input, Back steps back, and a draft left half way resumes at its step and gender. */
    @Test
    public void halfWayDraftResumesAtItsStep() {
        User.getInstance().setGender(app, "2");
        PublishHouseActivity a = start(PublishHouseActivity.class, new Intent().putExtra("type", -3));
        click(a.findViewById(R.id.pre_start_btn));
        ((CompoundButton) a.findViewById(R.id.pub_renter_gender)).setChecked(true); // male, against the account
        set(a, R.id.pub_renter_name, "");
        refused(a, R.string.pub_renter_name_null);
        set(a, R.id.pub_renter_name, "赵先生");
        set(a, R.id.pub_renter_tel, "13911112222");
        forward(a, 1);
        refused(a, R.string.pub_loupan_name_error);
        set(a, R.id.pub_loupan_name, "湖南路公寓");
        refused(a, R.string.pub_house_type_error);
        click(a.findViewById(R.id.pub_house_type));
        click(popup().findViewById(R.id.housetype_submit));
        set(a, R.id.pub_building_area, ".");
        refused(a, R.string.pub_building_area_error);
        set(a, R.id.pub_building_area, "10001");
        refused(a, R.string.pub_building_area_error);
        set(a, R.id.pub_building_area, "90");
        set(a, R.id.pub_floor_lower, "501");
        refused(a, R.string.pub_house_floor_error);
        set(a, R.id.pub_floor_lower, "99999999999");
        refused(a, R.string.pub_house_floor_error);
        ((CompoundButton) a.findViewById(R.id.pub_floor_type)).setChecked(false); // floors 6 to 8
        set(a, R.id.pub_floor_lower, "6");
        set(a, R.id.pub_floor_upper, "6");
        refused(a, R.string.pub_house_upper_floor_error);
        set(a, R.id.pub_floor_upper, "8");
        set(a, R.id.pub_total_floor, "7");
        refused(a, R.string.pub_floor_error);
        set(a, R.id.pub_total_floor, "20");
        forward(a, 2);
        a.onBackPressed();
        assertEquals(1, pager(a).getCurrentItem());

        PublishHouseActivity b = start(PublishHouseActivity.class, new Intent().putExtra("type", -3));
        assertEquals(2, pager(b).getCurrentItem());
        refused(b, R.string.pub_rental_error);
        b.onBackPressed();
        assertEquals("8", text(b, R.id.pub_floor_upper));
        b.onBackPressed();
        assertEquals("赵先生", text(b, R.id.pub_renter_name));
        assertEquals("13911112222", text(b, R.id.pub_renter_tel));
        assertTrue(((CompoundButton) b.findViewById(R.id.pub_renter_gender)).isChecked());
    }

    /** The draft card, one draft at a time, and the card's edit and delete. */
    @Test
    public void draftCardOffersEditAndDelete() {
        draft.edit().putInt("current_step", 2).putString("loupan_name", "湖南路公寓").putString("building", "5")
                .putInt("rooms", 2).putInt("halls", 1).commit();
        NavigationActivity nav = tab();
        View card = nav.findViewById(R.id.unpublished);
        assertTrue(shows(card, "湖南路公寓") && shows(card, "5栋") && shows(card, "2室1厅")
                && shows(card, app.getString(R.string.pub_unfinished)));
        click(nav.findViewById(R.id.publish_btn));
        assertEquals(app.getString(R.string.pub_unpub_confirm_content), message());
        assertNull(next(nav));
        positive();
        click(nav.findViewById(R.id.unpublished_wrap));
        click(popup().findViewById(R.id.operation_green));
        Intent resume = next(nav);
        assertEquals(-3, resume.getIntExtra("type", 0));
        assertEquals(2, resume.getIntExtra("step", 0));
        click(nav.findViewById(R.id.unpublished_wrap));
        click(popup().findViewById(R.id.operation_red));
        positive();
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(draft.getAll().isEmpty());
    }

    /** The listings show their status; one for rent is closed and reopened, one in audit deleted. */
    @Test
    public void listingsAreClosedReopenedAndDeletedByStatus() {
        NavigationActivity nav = tab();
        int[] status = {R.string.pub_upload_fail, R.string.pub_audit_fail, R.string.pub_closed_rent, R.string.pub_in_audit, R.string.pub_for_rent};
        for (int i = 0; i < status.length; i++) assertTrue(shows(row(nav, i), app.getString(status[i])));
        operate(nav, 4, R.id.operation_red);
        assertTrue(shows(row(nav, 4), app.getString(R.string.pub_closed_rent)));
        operate(nav, 4, R.id.operation_green);
        assertTrue(shows(row(nav, 4), app.getString(R.string.pub_for_rent)));
        operate(nav, 3, R.id.operation_red);
        assertEquals(8, list(nav).getAdapter().getCount());
    }

    /** Audit failed: modify shows the reason, loads the listing afresh (no flags of an earlier upload) and resends it. */
    @Test
    public void auditFailedListingIsModifiedAndResent() {
        edit.edit().putString("fyid", "99").putBoolean("start_publish", true).putBoolean("fangyuan_uploaded", true).commit();
        NavigationActivity nav = tab();
        row(nav, 1).performClick();
        assertEquals("房源照片不清晰，请重新上传", ((TextView) popup().findViewById(R.id.failed_reason)).getText().toString());
        click(popup().findViewById(R.id.operation_green));
        PublishHouseActivity a = start(PublishHouseActivity.class, started(nav));
        assertEquals("王先生", text(a, R.id.pub_renter_name));
        forward(a, 1);
        assertEquals("奥体新城", text(a, R.id.pub_loupan_name));
        set(a, R.id.pub_house_apartment, "503");
        forward(a, 2);
        forward(a, 3);
        click(a.findViewById(R.id.next_button));
        positive();
        started(a);
        assertTrue(edit.getAll().isEmpty());
        nav = tab();
        assertTrue(shows(row(nav, 1), "3栋1单元503室") && shows(row(nav, 1), app.getString(R.string.pub_in_audit)));
    }

    /** A failed upload offers retry, and retry goes on where it stopped, so the listing is sent once. */
    @Test
    public void failedUploadResumesOnRetry() throws Exception {
        File photo = File.createTempFile("room", ".png");
        assertTrue(photo.delete()); // the photo is gone when the upload starts
        finishedDraft(photo);
        PublishHouseActivity a = start(PublishHouseActivity.class, new Intent().putExtra("type", -3));
        assertEquals(3, pager(a).getCurrentItem());
        click(a.findViewById(R.id.next_button));
        positive();
        waitUntil(() -> app.getString(R.string.pub_upload_fail_text).equals(message()));
        assertTrue(draft.getBoolean("room_1_uploaded", false));
        png(photo);
        positive();
        assertEquals(1, started(a).getIntExtra("section", 0));
        NavigationActivity nav = tab();
        assertEquals(10, list(nav).getAdapter().getCount());
        assertTrue(shows(row(nav, 0), "百家湖花园"));
    }

    /** Resend: a draft with every part on the server only needs publish_finish; when that call fails, retry is offered. */
    @Test
    public void failedFinishOffersRetry() throws Exception {
        Set<String> one = Collections.singleton("1");
        draft.edit().putInt("current_step", 3).putString("loupan_name", "夫子庙人家").putString("fyid", "15")
                .putBoolean("start_publish", true).putBoolean("fangyuan_uploaded", true).putStringSet("room_set", one)
                .putBoolean("room_1_uploaded", true).putStringSet("room_1_image_set", one)
                .putBoolean("room_1_image_1_uploaded", true).commit();
        NavigationActivity nav = tab();
        assertTrue(shows(nav.findViewById(R.id.unpublished), app.getString(R.string.pub_upload_fail)));
        click(nav.findViewById(R.id.unpublished_wrap));
        server.stop();
        click(popup().findViewById(R.id.operation_green));
        waitUntil(() -> app.getString(R.string.pub_upload_fail_text).equals(message()));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count()); // the progress is gone
        assertTrue(shows(nav.findViewById(R.id.unpublished), app.getString(R.string.pub_upload_fail)));
    }

    /** PublishHouseActivity.start() (no extras): Back on the first two pages and the publish take the draft's way. */
    @Test
    public void wizardStartedWithoutExtrasStepsBackAndPublishes() throws Exception {
        File photo = File.createTempFile("room", ".png");
        png(photo);
        finishedDraft(photo);
        PublishHouseActivity a = start(PublishHouseActivity.class, new Intent());
        click(a.findViewById(R.id.pre_start_btn));
        a.onBackPressed(); // the welcome panels come back
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.pre_start_btn));
        forward(a, 1);
        a.onBackPressed();
        assertEquals(0, pager(a).getCurrentItem());
        for (int page = 1; page <= 3; page++) forward(a, page);
        click(a.findViewById(R.id.next_button));
        positive();
        assertEquals(1, started(a).getIntExtra("section", 0));
        assertTrue(draft.getAll().isEmpty());
    }

    /** Resend: the upload ends when its last part (the listing, a room or a space) has no photo to follow. */
    @Test
    public void resendEndsAfterALastPartWithoutPhotos() {
        for (String last : new String[]{"fangyuan", "room", "space"}) {
            draft.edit().putInt("current_step", 3).putString("loupan_name", "夫子庙人家").putString("fyid", "15")
                    .putBoolean("start_publish", true).putBoolean("fangyuan_uploaded", !last.equals("fangyuan"))
                    .putStringSet(last + "_set", Collections.singleton("1")).commit(); // room_set or space_set: part 1, no photos
            NavigationActivity nav = tab();
            click(nav.findViewById(R.id.unpublished_wrap));
            click(popup().findViewById(R.id.operation_green));
            waitUntil(() -> draft.getAll().isEmpty());
        }
    }

    /** My listings recreated (say, turned) while its list request, then a modify request, waits for the server's answer. */
    @Test
    public void listAnsweredAfterMyListingsAreGone() throws Exception {
        ActivityController<NavigationActivity> c = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("section", 1)).setup();
        synchronized (server) { // the server answers only after the first screen is gone
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            c.recreate();
        }
        waitUntil(() -> list(c.get()).getAdapter() != null);
        row(c.get(), 1).performClick();
        synchronized (server) {
            click(popup().findViewById(R.id.operation_green));
            c.recreate();
        }
        waitForRequests();
    }

    /** A new room or space of a loaded listing is numbered after the highest, not after the last. */
    @Test
    public void loadedListingNumbersNewRoomsAfterTheHighest() {
        new Gson().fromJson("{fangyuan_info:{}, fangjian_list:[{room_number:1,photo_list:[]},{room_number:3,photo_list:[]},"
                + "{room_number:2,photo_list:[]}], commonspace_list:[{space_number:2,photo_list:[]},{space_number:1,photo_list:[]}]}",
                PublishedDetailResponse.class).createSharedPrefs(edit, app);
        assertEquals(4, edit.getInt("max_room_number", 0));
        assertEquals(3, edit.getInt("max_space_number", 0));
    }

    /** After deleting a photo before the cover, the badge stays on the cover, as saved. */
    @Test
    public void coverBadgeStaysOnTheCoverAfterAnEarlierPhotoIsDeleted() {
        AddSpaceActivity a = start(AddSpaceActivity.class, new Intent().putExtra("type", -3));
        GridView grid = (GridView) a.findViewById(R.id.image_container);
        for (String name : new String[]{"1", "2", "3"}) {
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            choose(1); // gallery
            shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/" + name)));
        }
        grid.performItemClick(null, 2, 0);
        choose(0); // the third is the cover
        grid.performItemClick(null, 0, 0);
        choose(1); // delete the first
        for (int i = 0; i < 3; i++) {
            View flag = grid.getAdapter().getView(i, null, grid).findViewById(R.id.cover_flag);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, flag.getVisibility());
        }
        click(a.findViewById(R.id.save_space));
        assertEquals("3", draft.getString("cover_index", ""));
    }

    /** Room and space editors opened by start(Context), without extras: a shot survives the system recreating the
     *  screen while the camera is open, an area of "." is refused, and save goes back to step 4. */
    @Test
    public void editorsWithoutExtrasKeepAShotAcrossRecreationAndSave() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Files.createTempDirectory("phone"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R; // host: no media scanner for file: URIs below R
        AddRoomActivity room = shotAcrossRecreation(AddRoomActivity.class);
        set(room, R.id.pub_room_area, ".");
        click(room.findViewById(R.id.save_room_button));
        assertEquals(app.getString(R.string.pub_room_area_error), ShadowToast.getTextOfLatestToast());
        set(room, R.id.pub_room_area, "15");
        click(room.findViewById(R.id.save_room_button));
        assertEquals(4, next(room).getIntExtra("step", 0));
        AddSpaceActivity space = shotAcrossRecreation(AddSpaceActivity.class);
        click(space.findViewById(R.id.save_space));
        assertEquals(4, next(space).getIntExtra("step", 0));
    }

    // ---- shared steps ---------------------------------------------------------------------------

    /** A draft saved at step 4: one whole-rent listing with room 1 and its photo as cover. */
    private void finishedDraft(File photo) {
        Set<String> one = Collections.singleton("1");
        draft.edit().putInt("current_step", 3).putString("renter_name", "王先生").putString("loupan_name", "百家湖花园")
                .putInt("rooms", 2).putInt("halls", 1).putInt("bathrooms", 1).putFloat("building_area", 60)
                .putInt("floor", 3).putInt("total_floors", 6).putInt("rent_type", 0).putInt("rental", 2500)
                .putStringSet("room_set", one).putInt("max_room_number", 2).putFloat("room_1_area", 15)
                .putStringSet("room_1_image_set", one).putString("room_1_image_1", Uri.fromFile(photo).toString())
                .putString("cover_at", "room_1").putString("cover_index", "1").commit();
    }

    /** The my-listings tab once its list has loaded. */
    private NavigationActivity tab() {
        NavigationActivity nav = start(NavigationActivity.class, new Intent(app, NavigationActivity.class).putExtra("section", 1));
        waitUntil(() -> list(nav).getAdapter() != null);
        return nav;
    }

    private static ListView list(Activity nav) {
        return (ListView) nav.findViewById(R.id.published_list);
    }

    /** The list's row as drawn (newest listing first). */
    private static View row(Activity nav, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list(nav).getChildAt(i);
    }

    /** Taps a listing and the popup's button, confirms, and waits for the list to reload. */
    private void operate(NavigationActivity nav, int row, int button) {
        Object before = list(nav).getAdapter();
        row(nav, row).performClick();
        click(popup().findViewById(button));
        positive();
        waitUntil(() -> list(nav).getAdapter() != before);
    }

    /** Takes a photo in the editor, has the system recreate it meanwhile, and returns the new one holding the shot. */
    private static <T extends Activity> T shotAcrossRecreation(Class<T> type) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent()).setup();
        ((GridView) c.get().findViewById(R.id.image_container)).performItemClick(null, 0, 0);
        choose(0); // camera
        Intent shot = next(c.get());
        png(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        T a = c.recreate().get();
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(2, ((GridView) a.findViewById(R.id.image_container)).getAdapter().getCount());
        return a;
    }

    /** Taps the wizard's next button and expects the page. */
    private static void forward(PublishHouseActivity a, int page) {
        click(a.findViewById(R.id.next_button));
        assertEquals(page, pager(a).getCurrentItem());
    }

    /** Taps the wizard's next button and expects the error toast and the same page. */
    private void refused(PublishHouseActivity a, int error) {
        int page = pager(a).getCurrentItem(), toasts = ShadowToast.shownToastCount();
        click(a.findViewById(R.id.next_button));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(error), ShadowToast.getTextOfLatestToast());
        assertEquals(page, pager(a).getCurrentItem());
    }

    private static ViewPager pager(Activity a) {
        return (ViewPager) a.findViewById(R.id.pager);
    }

    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Taps a row of the latest list dialog. */
    private static void choose(int item) {
        StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void positive() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Writes a small real PNG, as a camera or gallery would leave it. */
    private static void png(File f) throws Exception {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
    }
}
