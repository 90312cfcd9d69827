package cn.lantano.app;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import cn.lantano.app.model.User;
import cn.lantano.app.network.RetrofitUtils;
import retrofit.Retrofit;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stub server (seed state) on one loopback port for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static int port;

    @Before
    public void startServer() throws Exception {
        if (server != null) server.stop();
        server = StubServer.start(port);
        port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        System.setProperty("server.url", server.baseUrl());
        User.getInstance().signOut(RuntimeEnvironment.getApplication());
        primeDrawableInflater();
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true); // a test that ended right after a click left ButterKnife's clicks blocked
    }

    /**
     * Host quirk: appcompat 23.2.1 wraps Resources with the JVM's class loader, which under Robolectric
     * holds the uninstrumented android-all, so a framework drawable inflated by class name there (the
     * ProgressBar's spinner) fails. Inflating it once through the application caches the right class.
     */
    public static void primeDrawableInflater() {
        new android.widget.ProgressBar(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        server = null;
    }

    /**
     * Runs the main looper, its clock 50 ms ahead each round, until the condition holds (OkHttp
     * answers on its own thread); fails after 10 s.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                if (System.currentTimeMillis() > end) fail("timed out");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request to the server runs any more, then lets the main looper take their answers. */
    public static void waitForRequests() throws Exception {
        java.lang.reflect.Field f = RetrofitUtils.class.getDeclaredField("singleton");
        f.setAccessible(true);
        Dispatcher d = ((Retrofit) f.get(null)).client().getDispatcher();
        waitUntil(() -> d.getRunningCallCount() == 0);
    }

    /** How many receivers are registered for connectivity changes. */
    public static int connectivityReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
    }

    /** Taps the view and lets the main looper run, as between two taps of a user. */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits until the activity has started another one (after a server answer) and gives its intent. */
    public static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = next(a)) != null);
        return i[0];
    }

    /** Runs the action and gives the text of the next toast, waiting for the server's answer. */
    public static String toast(Runnable action) {
        int n = org.robolectric.shadows.ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > n);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** True when some TextView under the view shows exactly or contains the text. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
