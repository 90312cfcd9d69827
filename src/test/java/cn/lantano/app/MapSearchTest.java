/*
 * Robolectric tests that drive the map search screen against the stub server and check what it
 * draws. open() starts the activity, keeps it and its MapView in fields, and waits for the first
 * district layer, so each map test calls it first. Taps are real touch events at a marker's
 * projected screen point, and pans set the map status directly. Markers are found by their
 * one-letter title and by position, and their counts come from extra info. Failures are simulated
 * by stopping the inherited server and restarting a stub on the same port.
 */
package cn.lantano.app;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import cn.lantano.app.ui.activity.HouseDetailActivity;
import cn.lantano.app.ui.activity.MapDetailActivity;
import cn.lantano.app.ui.activity.MapSearchActivity;
import cn.lantano.app.ui.activity.NavigationActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map search on seed data: districts, streets, buildings, filters, subway, locate, place search. */
public class MapSearchTest extends AppTest {
    /**
     * Covers latitudes 31 to 33 and longitudes 118 to 120; markers() sees only markers inside this
     * box.
     */
    private static final LatLngBounds ALL = new LatLngBounds.Builder()
            .include(new LatLng(31, 118)).include(new LatLng(33, 120)).build();
    /**
     * Both fields are set only by open(), so helpers that touch the map fail if it was not called.
     */
    private MapSearchActivity a;
    private MapView map;

    private void open() {
        a = start(MapSearchActivity.class, null);
        map = (MapView) a.findViewById(R.id.bmapView);
        // Eleven markers titled "D" mark the end of the first load; any other count keeps the wait
        // going.
        waitUntil(() -> markers("D").size() == 11);
    }

    private List<Marker> markers(String title) {
        List<Marker> found = new ArrayList<>();
        // The title equality is exact, so each tier letter selects only that tier's markers.
        for (Marker m : map.getMap().getMarkersInBounds(ALL)) if (m.getTitle().equals(title)) found.add(m);
        return found;
    }

    private Marker at(String title, double lat, double lng) {
        for (Marker m : markers(title)) {
            // Matches within 1e-4 degrees on each axis, so 32.00805 matches 32.008. The first
            // match wins, and null is returned when none is near.
            if (Math.abs(m.getPosition().latitude - lat) < 1e-4 && Math.abs(m.getPosition().longitude - lng) < 1e-4) return m;
        }
        return null;
    }

    private int count(Marker m) {
        // Returns -1 for a missing marker, so a wait such as count(...) == 1 stays false instead
        // of throwing while the layer is still loading.
        return m == null ? -1 : m.getExtraInfo().getInt("count");
    }

    private void tap(String title, double lat, double lng) {
        // at() returns null when no marker is there, so tapping an absent marker throws.
        Point p = map.getMap().getProjection().toScreenLocation(at(title, lat, lng).getPosition());
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and land 3 pixels above the projected point, forming a
        // single tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 3, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 3, 0));
        // Runs the queued main-looper work so the tap's handlers have run before the caller checks
        // anything.
        shadowOf(a.getMainLooper()).idle();
    }

    /** The user's pinch and pan. */
    private void go(double lat, double lng, float zoom) {
        // Sets the status at once, not as an animation, so a later status() check can match right
        // away.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    private boolean status(double lat, double lng, float zoom) {
        MapStatus s = map.getMap().getMapStatus();
        // The zoom is compared exactly as a float; only the centre has a 1e-4 tolerance.
        return s.zoom == zoom && Math.abs(s.target.latitude - lat) < 1e-4 && Math.abs(s.target.longitude - lng) < 1e-4;
    }

    private View popup() {
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With no popup shown, a fresh detached view is returned instead of null, so lookups on it
        // need no null check.
        return w == null ? new View(a) : w.getContentView();
    }

    /** Taps the view, then the row of the list it pops up. */
    private void pick(int id, int row) {
        a.findViewById(id).performClick();
        // Idling first lets the popup open before the latest popup window is read.
        shadowOf(a.getMainLooper()).idle();
        ListView list = (ListView) popup().findViewById(R.id.list);
        // The row index serves as position and id, and the row must already be laid out as a
        // child.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private int port() {
        return Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
    }

    @Test
    public void districtLeadsToStreetsBuildingsHousesAndDetail() {
        open();
        assertEquals(1, connectivityReceivers());
        assertTrue(status(32.064792, 118.802962, 12));
        tap("D", 32.008, 118.744); // 建邺
        // The map centres on the tapped district at zoom 14 and shows its streets.
        waitUntil(() -> status(32.008, 118.744, 14) && at("S", 32.011, 118.748) != null);
        assertTrue(markers("D").isEmpty());
        View tip = a.findViewById(R.id.progress_wrap);
        waitUntil(() -> tip.getAlpha() == 0f);
        // The new centre is less than 1e-3 degrees from the last one, yet the tip must still fade
        // out after the reload.
        go(32.0085, 118.7445, 14); // a pan over the streets already shown
        shadowOf(a.getMainLooper()).idle();
        waitUntil(() -> tip.getAlpha() == 0f); // the loading tip goes again
        tap("S", 32.011, 118.748); // 奥体
        waitUntil(() -> at("L", 32.011, 118.748) != null);
        assertTrue(markers("S").isEmpty());
        tap("L", 32.011, 118.748); // 奥体新城
        waitUntil(() -> shows(popup(), "共1套"));
        assertTrue(shows(popup(), "奥体新城"));
        ListView list = (ListView) popup().findViewById(R.id.list_content);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("houseId"));
    }

    @Test
    public void filtersNarrowCountsAndLists() {
        open();
        go(32.045, 118.788, 17);
        waitUntil(() -> count(at("L", 32.045, 118.788)) == 2); // 新街口花园: a 2-room and a 3-room house
        pick(R.id.filter_rooms_wrap, 2);
        assertEquals("2室", ((TextView) a.findViewById(R.id.map_filter_rooms)).getText().toString());
        // The rooms filter drops this building's count from 2 to 1.
        waitUntil(() -> count(at("L", 32.045, 118.788)) == 1);
        tap("L", 32.045, 118.788);
        waitUntil(() -> shows(popup(), "共1套"));
        assertEquals(1, ((ListView) popup().findViewById(R.id.list_content)).getAdapter().getCount()); // the 2-room house
        // Dismissing the building popup makes the next pick read its own list popup and not this
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        pick(R.id.filter_rent_wrap, 2); // 合租: the 2-room house is let whole
        View tip = a.findViewById(R.id.progress_wrap);
        waitUntil(() -> tip.getAlpha() == 0f); // loaded
        assertNull(at("L", 32.045, 118.788));
    }

    @Test
    public void subwayLineShowsStationsWithCountsAndClears() {
        open();
        pick(R.id.map_subway, 2); // 2号线
        // Seven station markers and zoom 13 show that the line is drawn and the map has moved onto
        // it.
        waitUntil(() -> markers("M").size() == 7 && map.getMap().getMapStatus().zoom == 13); // line drawn, map on it
        assertEquals(2, count(at("M", 32.0479, 118.7909))); // 新街口
        tap("M", 32.0479, 118.7909);
        waitUntil(() -> status(32.0479, 118.7909, 17));
        assertEquals(7, markers("M").size());
        // Row 0 of the subway list clears the line, and its stations go at once.
        pick(R.id.map_subway, 0);
        assertTrue(markers("M").isEmpty());
    }

    @Test
    public void filterChangeAndRetryKeepOneSetOfStations() throws Exception {
        open();
        pick(R.id.map_subway, 2);
        waitUntil(() -> markers("M").size() == 7);
        pick(R.id.filter_rooms_wrap, 2);
        waitUntil(() -> count(at("M", 32.0479, 118.7909)) == 1);
        assertEquals(7, markers("M").size());
        int port = port();
        // Stopping the server makes the next request fail. The saved port lets the restarted stub
        // serve the same base URL.
        server.stop();
        pick(R.id.filter_rooms_wrap, 0);
        View tip = a.findViewById(R.id.progress_wrap);
        waitUntil(() -> shows(tip, a.getString(R.string.connect_server_error_tap_retry)));
        // On the failed reload the stations are removed, not left with stale counts.
        assertTrue(markers("M").isEmpty());
        server = StubServer.start(port);
        tip.performClick(); // the shown line's stations come back
        // The retry reloads without the rooms filter, so the count goes back to 2.
        waitUntil(() -> count(at("M", 32.0479, 118.7909)) == 2);
        assertEquals(7, markers("M").size());
    }

    @Test
    public void mapDetailShowsOnlyTheLastTappedCategory() {
        // The position travels as float extras.
        MapDetailActivity d = start(MapDetailActivity.class, new Intent().putExtra("lat", 32.045f).putExtra("lng", 118.788f));
        d.findViewById(R.id.subwayFocus).performClick();
        // Runs a single queued task, so the bank tap comes before the subway result has been
        // handled.
        shadowOf(d.getMainLooper()).runOneTask(); // the button takes taps again; the subway answer still waits
        d.findViewById(R.id.bankFocus).performClick();
        waitUntil(() -> true);
        List<String> titles = new ArrayList<>();
        for (Marker m : ((MapView) d.findViewById(R.id.mapView)).getMap().getMarkersInBounds(ALL)) titles.add(m.getTitle());
        assertTrue(titles.contains("中国银行(新街口支行)"));
        // Passing the titles as the message shows every marker title if the check fails.
        assertFalse(titles.toString(), titles.contains("新街口站")); // the subway answer came late
    }

    @Test
    public void locateMeMovesToTheFix() {
        open();
        // The toast comes from the fix taken when the screen opens, before any tap.
        assertEquals("已定位到您在南京市玄武区", ShadowToast.getTextOfLatestToast());
        go(32.0, 118.7, 12);
        a.findViewById(R.id.map_locate).performClick();
        // Locate returns to the fix seen in the first status check, now at zoom 17.
        waitUntil(() -> status(32.064792, 118.802962, 17));
    }

    @Test
    public void placeSearchShowsPlacesAndCollapseGivesMarkersBack() {
        open();
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        MenuItemCompat.expandActionView(search);
        SearchView view = (SearchView) MenuItemCompat.getActionView(search);
        view.setQuery("火星基地", true);
        waitUntil(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        view.setQuery("德基广场", true);
        waitUntil(() -> markers("P").size() == 1);
        view.setQuery("医院", true); // each search shows only its own places
        // A new query replaces the earlier place markers: four, not five.
        waitUntil(() -> markers("P").size() == 4 && markers("S").size() > 0);
        MenuItemCompat.collapseActionView(search);
        assertTrue(markers("P").isEmpty());
        // Captured before the tap so the wait compares against a fixed position.
        Marker s = markers("S").get(0); // the places span the street tier
        tap("S", s.getPosition().latitude, s.getPosition().longitude);
        waitUntil(() -> status(s.getPosition().latitude, s.getPosition().longitude, 17));
    }

    @Test
    public void listActionGoesBackToTheHouseList() {
        open();
        shadowOf(a).clickMenuItem(R.id.action_list);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("section", -1));
        // The flags must be exactly CLEAR_TOP, with no other bit set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void failedBuildingListRetriesAndKeepsReloading() throws Exception {
        open();
        go(32.045, 118.788, 17);
        waitUntil(() -> at("L", 32.045, 118.788) != null);
        int port = port();
        server.stop();
        tap("L", 32.045, 118.788);
        View tip = a.findViewById(R.id.progress_wrap);
        waitUntil(() -> shows(tip, a.getString(R.string.connect_server_error_tap_retry)));
        server = StubServer.start(port);
        tip.performClick(); // the tap loads the layer again
        // The tip no longer takes taps once the retry has started the load again.
        waitUntil(() -> !tip.isClickable());
        go(32.056, 118.796, 17); // a pan still reloads, 珠江路小区 appears
        waitUntil(() -> at("L", 32.056, 118.796) != null);
    }

    @Test
    public void streetsWithJoinedIndexesBothShow() throws Exception { // "1"+"12" and "11"+"2"
        open();
        int port = port();
        server.stop();
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path gets the same two-street reply, whatever the request.
        fake.createContext("/", ex -> {
            byte[] b = ("{\"success\":true,\"street_set\":[{\"street\":\"甲\",\"dist_index\":\"1\",\"street_index\":\"12\","
                    + "\"lat\":32.05,\"lng\":118.8,\"fy_count\":1},{\"street\":\"乙\",\"dist_index\":\"11\","
                    + "\"street_index\":\"2\",\"lat\":32.06,\"lng\":118.8,\"fy_count\":1}]}").getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count, because the names are
            // multi-byte.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        fake.start();
        try {
            go(32.055, 118.8, 15);
            waitUntil(() -> markers("S").size() == 2);
        } finally {
            fake.stop(0);
            server = StubServer.start(port);
        }
    }
}
