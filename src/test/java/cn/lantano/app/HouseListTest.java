/*
 * Robolectric tests for the start screen: its house list, tabs, back key, filter panels, keyword
 * search and map button, all against the stub server. Most tests call open, which starts
 * NavigationActivity, keeps it and its decor view in fields, and waits until the first page of ten
 * listings is in and the loading tip has faded to alpha 0. Helpers read the list's loupan names in
 * order, find and click visible TextViews by exact text, read the latest popup window (a filter
 * panel), and send drags, drawn frames and back keys. Filter and search results are checked by
 * comparing the list's names, in order, with the expected seed listings.
 */
package cn.lantano.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.lantano.app.model.Fangyuan;
import cn.lantano.app.model.User;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.ui.activity.MapSearchActivity;
import cn.lantano.app.ui.activity.NavigationActivity;
import cn.lantano.app.ui.activity.SearchTipsActivity;
import cn.lantano.app.ui.adapter.URecyclerAdapter;
import cn.lantano.app.ui.fragment.HouseListFragment;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start screen, house list, filters, keyword search, map button. */
public class HouseListTest extends AppTest {
    /**
     * Set by open or by the recreation test; JUnit makes a new instance for each test, so nothing
     * carries over.
     */
    private NavigationActivity nav;
    private View root;

    private void open() {
        nav = start(NavigationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        root = nav.getWindow().getDecorView();
        // Ten names is the first page; alpha 0 on the tip means loading has ended without an error
        // showing.
        waitUntil(() -> names().size() == 10 && tip().getAlpha() == 0f);
    }

    /**
     * The same view serves as loading tip and error tip; the pull-refresh test expects alpha 0.5
     * while the error shows.
     */
    private View tip() {
        return root.findViewById(R.id.progress_wrap);
    }

    private RecyclerView list() {
        return (RecyclerView) root.findViewById(R.id.search_result);
    }

    /** Loupan names of the listings the list holds, in order. */
    private List<String> names() {
        List<String> n = new ArrayList<>();
        // Only Fangyuan entries count; any other kind of item in the adapter is skipped.
        for (Object o : ((URecyclerAdapter) list().getAdapter()).getItems()) {
            if (o instanceof Fangyuan) n.add(((Fangyuan) o).getLoupanName());
        }
        return n;
    }

    private void waitNames(String... expected) {
        // Compares size and order exactly, so an extra or misplaced listing keeps waiting until
        // the timeout.
        waitUntil(() -> names().equals(Arrays.asList(expected)));
    }

    /**
     * Depth-first search for the first visible TextView whose text equals s exactly, unlike shows,
     * which matches by contains.
     */
    private static TextView text(View v, String s) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(s)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    private static void click(View in, String s) {
        // Panels and lists fill asynchronously, so the text is awaited first and then looked up
        // again to click it.
        waitUntil(() -> text(in, s) != null);
        text(in, s).performClick();
    }

    private static PopupWindow popup() {
        // Gives the most recently created popup, which may already be closed; callers check
        // isShowing where that matters.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger drag across the view by (dx, dy). */
    private static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal centre and a quarter of the way down.
        float x = v.getWidth() / 2f, y = v.getHeight() / 4f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth further; e.g. dx = -800 advances 80 px left per
        // step, and the up event lands at the full offset at t + 110.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Host quirk: Robolectric draws no frames, so scrolls that advance on draw (ViewPager) get them here. */
    private void frames() {
        // The bitmap matches the root's size so the whole view tree can draw into it.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty rounds of 50 ms give the main looper one second of clock, each followed by a
        // draw.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(b));
        }
    }

    private boolean back() {
        // Sends only a key-down; the result tells whether the activity consumed it.
        return nav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startRestoresUserSwitchesTabsAndBackClosesPanelFirst() throws Exception {
        // Signing in writes the user to its cache, which is all that survives the reset below.
        User.getInstance().signInViaNetwork(RuntimeEnvironment.getApplication(), RetrofitUtils.createApi(AccountService.class)
                .userSignIn("13800000001", "0", "123456", "").execute().body());
        Field single = User.class.getDeclaredField("singleton");
        single.setAccessible(true);
        single.set(null, null); // a new process: only the cache is left
        open();
        assertTrue(User.getInstance().isLogin());
        assertEquals("13800000001", User.getInstance().getMobile());
        // The restored username must appear somewhere on the start screen.
        assertTrue(shows(root, User.getInstance().getUsername()));

        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        // Dragging left by 80% of the pager's width moves to the next page once frames let the
        // scroll finish.
        drag(pager, -pager.getWidth() * 0.8f, 0);
        frames();
        assertEquals(1, pager.getCurrentItem());
        // A cover at alpha 1 marks the selected tab; the other covers go to 0.
        assertEquals(1f, root.findViewById(R.id.tab_btn_2_cover).getAlpha(), 0);
        root.findViewById(R.id.tab_btn_3).performClick();
        frames();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1f, root.findViewById(R.id.tab_btn_3_cover).getAlpha(), 0);
        assertEquals(0f, root.findViewById(R.id.tab_btn_1_cover).getAlpha(), 0);
        root.findViewById(R.id.tab_btn_1).performClick();
        frames();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1f, root.findViewById(R.id.tab_btn_1_cover).getAlpha(), 0);

        click(root, "价格");
        waitUntil(() -> popup() != null && popup().isShowing());
        // The first back only closes the open price panel, so no exit toast may appear yet.
        assertTrue(back());
        assertFalse(popup().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        // The second back shows the exit prompt but must not finish the activity.
        assertTrue(back());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(nav.isFinishing());
    }

    @Test
    public void listLoadsSeedAndPagesOnScrollEnd() {
        open();
        assertEquals(Arrays.asList("新街口花园", "新街口花园", "湖南路公寓"), names().subList(0, 3));
        assertTrue(shows(root, "3200元/月"));
        // Scrolling far past the end asks for the next page; 11 names in all means that page adds
        // one listing.
        list().scrollBy(0, 100000);
        waitUntil(() -> names().size() == 11);
        assertEquals("禄口新苑", names().get(10));
    }

    @Test
    public void pullRefreshFailureShowsTipAndTapRetries() throws Exception {
        open();
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        ViewGroup pull = (ViewGroup) root.findViewById(R.id.swipe_refresh_view);
        // A 400 px downward drag pulls the list far enough to start a refresh.
        drag(pull, 0, 400);
        // Host quirk: Robolectric draws no frames, so the spinner's end of animation (View.onAnimationEnd,
        // called from draw), after which SwipeRefreshLayout calls its listener, is delivered by hand.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(pull.getChildAt(1)); // the spinner's circle
        waitUntil(() -> shows(root, "连接服务器失败，点击重试"));
        // Alpha 0.5 is how the tip shows while a failure message is up.
        assertEquals(0.5f, tip().getAlpha(), 0);
        server = StubServer.start(port);
        tip().performClick();
        waitUntil(() -> tip().getAlpha() == 0f);
        // The retry must reload the first page of ten.
        assertEquals(10, names().size());
    }

    @Test
    public void filtersFromServerReloadTheList() throws Exception {
        // The price panel lists the server's price texts, not the built-in ones.
        Field cfg = StubServer.class.getDeclaredField("cfg");
        cfg.setAccessible(true);
        ((JsonObject) cfg.get(server)).getAsJsonArray("price").set(1, new JsonPrimitive("1千-2千元"));
        open();
        click(root, "区域");
        click(popup().getContentView(), "秦淮");
        // listView2 is the second column of the area panel; "不限" takes the whole 秦淮 district.
        click(popup().getContentView().findViewById(R.id.listView2), "不限");
        waitNames("新街口花园", "新街口花园", "夫子庙人家");
        assertNotNull(text(root, "秦淮"));

        click(root, "更多");
        click(popup().getContentView(), "合租");
        waitNames("新街口花园", "夫子庙人家");

        click(root, "价格");
        click(popup().getContentView(), "1千-2千元");
        waitNames("夫子庙人家");
        // Picking a price must close the panel.
        assertFalse(popup().isShowing());
        // The tab's label must change to the picked price.
        assertNotNull(text(root, "1千-2千元"));
    }

    @Test
    public void keywordNarrowsListAndClearingShowsAll() {
        open();
        click(root, "搜索");
        // The activity is only recorded, so the test starts SearchTipsActivity itself with that
        // intent.
        Intent intent = shadowOf(nav).getNextStartedActivity();
        assertEquals(SearchTipsActivity.class.getName(), intent.getComponent().getClassName());
        SearchTipsActivity tips = start(SearchTipsActivity.class, intent);
        ((EditText) tips.findViewById(R.id.search_keyword)).setText("湖南");
        ListView tipList = (ListView) tips.findViewById(R.id.search_tips_list);
        waitUntil(() -> text(tipList, "湖南路公寓") != null);
        // Position 0 is the first tip row, the one matching "湖南".
        tipList.performItemClick(tipList.getChildAt(0), 0, 0);
        assertTrue(tips.isFinishing());
        // Robolectric does not route results, so the tips screen's result code and intent are
        // handed to the start screen by hand.
        shadowOf(nav).receiveResult(intent, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        waitNames("湖南路公寓");
        assertEquals("湖南路公寓", ((TextView) root.findViewById(R.id.query_txt)).getText().toString());

        // Tapping the query text opens the tips screen again.
        root.findViewById(R.id.query_txt).performClick(); // a second search, typed text submitted
        intent = shadowOf(nav).getNextStartedActivity();
        tips = start(SearchTipsActivity.class, intent);
        ((EditText) tips.findViewById(R.id.search_keyword)).setText("奥体");
        tips.findViewById(R.id.search_submit).performClick();
        shadowOf(nav).receiveResult(intent, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        waitNames("奥体新城");

        // Clearing the keyword must bring back the full first page of ten.
        root.findViewById(R.id.clear_btn).performClick();
        waitUntil(() -> names().size() == 10);
    }

    /** A price picked while the next page loads still filters the list. */
    @Test
    public void filterPickedWhilePageLoadsFiltersList() {
        open();
        click(root, "价格");
        waitUntil(() -> popup() != null && text(popup().getContentView(), "1000元以下") != null);
        list().scrollBy(0, 100000); // the next page is on its way
        // The pick happens while the page request is still pending; only the two filtered listings
        // may end up in the list.
        text(popup().getContentView(), "1000元以下").performClick();
        waitNames("新街口花园", "安德门小区");
    }

    /** A list view made again (detach, attach) keeps four tabs, and a pick names its tab. */
    @Test
    public void reattachedListKeepsItsFilterTabs() {
        open();
        android.support.v4.app.FragmentManager fm = nav.getSupportFragmentManager();
        android.support.v4.app.Fragment list = null;
        for (android.support.v4.app.Fragment f : fm.getFragments()) if (f instanceof HouseListFragment) list = f;
        fm.beginTransaction().detach(list).commit();
        // executePendingTransactions runs the commit now, so the fragment's view is really torn
        // down before it is attached again.
        fm.executePendingTransactions();
        fm.beginTransaction().attach(list).commit();
        fm.executePendingTransactions();
        click(root, "价格");
        click(popup().getContentView(), "1000元以下");
        waitNames("新街口花园", "安德门小区");
        assertNotNull(text(root, "1000元以下"));
    }

    /** Back on the first page of a recreated (rotated) start screen; the list listens once. */
    @Test
    public void recreatedStartHandlesBackAndListensOnce() {
        // recreate destroys the start screen and builds a new one, as a rotation would.
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().recreate().get();
        assertTrue(back());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After recreation exactly one connectivity receiver must remain.
        assertEquals(1, connectivityReceivers());
    }

    @Test
    public void mapButtonOpensMapSearch() {
        open();
        click(root, "地图");
        // Only the started activity's class is checked; the map screen is not opened.
        assertEquals(MapSearchActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
    }
}
