/*
 * Robolectric tests that drive the house detail screen and the map, photo viewer and panorama
 * screens against the stub server the base class starts before each test. Each test starts an
 * activity with an intent, waits with waitUntil for the server's answer to reach the views, then
 * checks views, dialogs, toasts, started intents, the clipboard, map markers or registered
 * receivers. detail opens the detail screen for a house id, signIn signs in through the real
 * account API against the stub, and tap sends a down/up pair of touch events. One test stops the
 * stub server and starts it again on the same port to show the connect-error path and its retry.
 */
package cn.lantano.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.lantano.app.model.User;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.ui.activity.HouseDetailActivity;
import cn.lantano.app.ui.activity.ImageViewerActivity;
import cn.lantano.app.ui.activity.MapDetailActivity;
import cn.lantano.app.ui.activity.NavigationActivity;
import cn.lantano.app.ui.activity.PanoramaActivity;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** House detail, contacting the landlord, and the map, photo and panorama screens. */
public class HouseDetailTest extends AppTest {
    private static final String OWNER = "13800000001"; // listing 1's landlord

    /**
     * start runs the activity up to resumed, but the detail request answers on OkHttp's thread, so
     * callers must wait for the views to fill.
     */
    private static HouseDetailActivity detail(String houseId) {
        return start(HouseDetailActivity.class, new Intent().putExtra("houseId", houseId));
    }

    /**
     * Casts the view with that id to TextView, so the id must belong to a TextView or the cast
     * throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * execute() runs the sign-in call synchronously on the test thread, so the response body
     * exists before signInViaNetwork stores it; the account is 13800000002, not the landlord
     * OWNER.
     */
    private static void signIn() throws Exception {
        User.getInstance().signInViaNetwork(RuntimeEnvironment.getApplication(), RetrofitUtils
                .createApi(AccountService.class).userSignIn("13800000002", "0", "123456", "").execute().body());
    }

    /** A finger's tap at the view's own point (x, y). */
    private static void tap(View v, float x, float y) {
        // Both events share downTime t and the up comes 50 ms later, so the pair reads as a short
        // tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // With a condition that is already true, waitUntil skips its loop and only idles the main
        // looper, so handlers the tap posted run before the caller asserts.
        waitUntil(() -> true);
    }

    @Test
    public void listRowOpensDetail() {
        NavigationActivity nav = start(NavigationActivity.class, new Intent());
        View root = nav.getWindow().getDecorView();
        // More than one item means the first page has arrived from the server, not just an empty
        // or placeholder adapter.
        waitUntil(() -> {
            RecyclerView list = StartApp.find(root, RecyclerView.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        // The row click only records the intent on the shadow; Robolectric launches nothing, so
        // the test starts HouseDetailActivity itself with that intent.
        StartApp.find(root, RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        HouseDetailActivity a = start(HouseDetailActivity.class, shadowOf(nav).getNextStartedActivity());
        waitUntil(() -> text(a, R.id.loupan_name).equals("新街口花园")); // listing 1 heads the list
        assertEquals("秦淮-新街口", text(a, R.id.district));
        assertEquals("3200元/月", text(a, R.id.price));
        // Two tag views, one per tag of listing 1 named in the comment.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.house_tag)).getChildCount()); // 近地铁, 有电梯
        assertEquals("王先生", text(a, R.id.detail_renter_name));
        assertEquals("2室1厅1卫", text(a, R.id.house_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.detail_fridge).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.detail_none).getVisibility());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.rooms_wrap)).getChildCount());
        SliderLayout slider = (SliderLayout) a.findViewById(R.id.slider);
        // The indicator holds one child per slide, so 5 is the 3 room photos plus the 2
        // common-space photos.
        assertEquals(5, slider.getPagerIndicator().getChildCount()); // 3 room photos, 2 common spaces
        // Slide URLs are built on the stub server's base URL, so the images load from its media
        // path.
        assertTrue(slider.getCurrentSlider().getUrl().startsWith(server.baseUrl() + "media/"));
    }

    /** The loading dialog goes on an error too; a tap on the retry tip loads the detail again. */
    @Test
    public void failedLoadDismissesDialogAndRetries() {
        // Id 999 must draw the server-error tip, unlike the connect-error tip below, which comes
        // when no server listens at all.
        HouseDetailActivity a = detail("999");
        TextView tip = (TextView) a.findViewById(R.id.network_tip);
        waitUntil(tip::isShown);
        assertEquals(a.getString(R.string.server_error_tap_retry), tip.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        // With the server stopped the connection is refused, which must give the connect-error tip
        // rather than the server-error one.
        server.stop();
        HouseDetailActivity b = detail("1");
        TextView tipB = (TextView) b.findViewById(R.id.network_tip);
        waitUntil(tipB::isShown);
        assertEquals(b.getString(R.string.connect_server_error_tap_retry), tipB.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        try {
            // This test method declares no checked exception, so a failed restart is rethrown as
            // AssertionError; assigning the static field lets stopServer in @After stop the new
            // server.
            server = StubServer.start(port);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Tapping the tip must send the detail request again; success shows the name and hides the
        // tip.
        tipB.performClick();
        waitUntil(() -> text(b, R.id.loupan_name).equals("新街口花园"));
        assertFalse(tipB.isShown());
    }

    @Test
    public void signedInContactOffersCallSmsCopy() throws Exception {
        signIn();
        HouseDetailActivity a = detail("1");
        waitUntil(() -> !text(a, R.id.loupan_name).isEmpty());
        // One slot per menu item; the third, copy, starts no activity and is checked through the
        // clipboard instead.
        Intent[] started = new Intent[3];
        for (int i = 0; i < 3; i++) { // 拨打电话, 发送短信, 复制号码
            // The previous dialog is kept so the wait can tell, by reference, when call_button has
            // opened a new one.
            Dialog before = ShadowDialog.getLatestDialog();
            a.findViewById(R.id.call_button).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != before);
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog text joins the operation string, a full-width colon and the landlord's
            // number; shows matches by contains, so extra text around it is allowed.
            assertTrue(shows(d.getWindow().getDecorView(), a.getString(R.string.renter_contact_operation) + "：" + OWNER));
            // Item position i picks the action: 0 dials, 1 sends an SMS, 2 copies the number.
            shadowOf(StartApp.find(d.getWindow().getDecorView(), ListView.class)).performItemClick(i);
            waitUntil(() -> !d.isShowing());
            // getNextStartedActivity removes the intent it returns, so each round reads only the
            // intent its own item started.
            started[i] = shadowOf(a).getNextStartedActivity();
        }
        Intent dial = started[0], sms = started[1];
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + OWNER, dial.getDataString());
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + OWNER, sms.getDataString());
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(OWNER, cb.getText().toString());
    }

    /** Signed out the number is withheld; an expired session (-2001) signs the user out. */
    @Test
    public void contactNeedsLiveSession() throws Exception {
        // The base class signs the user out before each test, so this first tap happens signed
        // out.
        HouseDetailActivity a = detail("1");
        waitUntil(() -> !text(a, R.id.loupan_name).isEmpty());
        a.findViewById(R.id.call_button).performClick();
        // No wait here: the signed-out toast must appear synchronously during the click.
        assertEquals(a.getString(R.string.login_need), ShadowToast.getTextOfLatestToast());

        signIn();
        // The server answers -2001 to this token, and that answer must make the app sign the user
        // out.
        User.getInstance().setToken("expired");
        waitUntil(() -> true); // the button takes one tap a frame
        a.findViewById(R.id.call_button).performClick();
        waitUntil(() -> a.getString(R.string.login_tomeout).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.getInstance().isLogin());
        // Signing out must also empty the "userinfo" preferences, not just the in-memory user.
        assertTrue(a.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void mapDetailShowsPinAndNearbyPlaces() {
        // lat and lng go in as float extras, which is why the position checks below allow a
        // tolerance.
        MapDetailActivity a = start(MapDetailActivity.class, new Intent().putExtra("loupan", "新街口花园")
                .putExtra("lat", 32.045f).putExtra("lng", 118.788f));
        assertEquals("新街口花园", a.getTitle().toString());
        MapView view = (MapView) a.findViewById(R.id.mapView);
        BaiduMap map = view.getMap();
        List<Marker> pin = markers(map);
        // Before any nearby-kind button is pressed, only the house's own pin is on the map.
        assertEquals(1, pin.size());
        // 1e-4 absorbs the float-to-double difference; 32.045f is not exactly the double 32.045.
        assertEquals(32.045, pin.get(0).getPosition().latitude, 1e-4);
        assertEquals(118.788, pin.get(0).getPosition().longitude, 1e-4);

        // buttons and places are parallel: pressing buttons[i] must put a marker titled places[i]
        // on the map.
        int[] buttons = {R.id.subwayFocus, R.id.busFocus, R.id.shopFocus, R.id.foodFocus, R.id.bankFocus,
                R.id.hospitalFocus, R.id.schoolFocus};
        String[] places = {"新街口站", "新街口南", "新街口百货", "鸭血粉丝汤(珠江路店)", "中国银行(新街口支行)",
                "南京鼓楼医院", "南京大学(鼓楼校区)"};
        // Ends as the marker of the last kind, the school, which the tap below opens.
        Marker last = null;
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            waitUntil(() -> true);
            List<String> titles = new ArrayList<>();
            for (Marker m : markers(map)) {
                titles.add(m.getTitle());
                if (places[i].equals(m.getTitle())) last = m;
            }
            assertTrue(places[i], titles.contains(places[i]));
            if (i > 0) assertFalse(titles.contains(places[i - 1])); // one kind at a time
        }
        // The projection turns the marker's lat/lng into pixel coordinates inside the MapView,
        // which tap then uses directly.
        Point p = map.getProjection().toScreenLocation(last.getPosition());
        // The tap lands 5 px above the projected point; afterwards the map view must show the
        // place's title.
        tap(view, p.x, p.y - 5);
        assertTrue(shows(view, "南京大学(鼓楼校区)"));
    }

    /**
     * Bounds spanning (-90, -180) to (90, 180) cover the whole globe, so every marker on the map
     * is returned.
     */
    private static List<Marker> markers(BaiduMap map) {
        return map.getMarkersInBounds(new LatLngBounds.Builder().include(new LatLng(-90, -180))
                .include(new LatLng(90, 180)).build());
    }

    @Test
    public void imageViewerShowsPositionAndClosesOnTap() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.baseUrl() + "media/room1.png",
                server.baseUrl() + "media/living.png", server.baseUrl() + "media/kitchen.png"));
        ImageViewerActivity a = start(ImageViewerActivity.class,
                new Intent().putStringArrayListExtra("urllist", urls).putExtra("position", 1));
        SliderLayout slider = (SliderLayout) a.findViewById(R.id.slider_imageviewer);
        assertEquals(1, slider.getCurrentPosition());
        assertEquals(urls.get(1), slider.getCurrentSlider().getUrl());
        assertFalse(a.isFinishing());
        // A tap at the slider's centre must finish the viewer.
        tap(slider, slider.getWidth() / 2, slider.getHeight() / 2);
        assertTrue(a.isFinishing());
    }

    /** One connectivity receiver while the detail shows, none while paused, one again on resume. */
    @Test
    public void detailListensForConnectivityOnce() {
        // The controller is kept so pause and resume can be driven step by step.
        ActivityController<HouseDetailActivity> c = Robolectric.buildActivity(HouseDetailActivity.class,
                new Intent().putExtra("houseId", "1")).setup();
        // connectivityReceivers counts receivers matching CONNECTIVITY_ACTION on the application,
        // so a second registration would show as 2.
        assertEquals(1, connectivityReceivers());
        c.pause();
        assertEquals(0, connectivityReceivers());
        c.resume();
        assertEquals(1, connectivityReceivers());
    }

    /** A recreated (rotated) panorama screen keeps its page client and JavaScript. */
    @Test
    public void panoramaLoadsPageInWebView() {
        String url = server.baseUrl() + "pano/1.html";
        ActivityController<PanoramaActivity> c = Robolectric.buildActivity(PanoramaActivity.class,
                new Intent().putExtra("pano_url", url)).setup();
        WebView web = (WebView) c.get().findViewById(R.id.pano_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // recreate destroys the activity and builds a new one, so the WebView is looked up again;
        // the old reference belongs to the destroyed screen.
        web = (WebView) c.recreate().get().findViewById(R.id.pano_webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getWebViewClient());
    }
}
