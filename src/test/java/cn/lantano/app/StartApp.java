/*
 * Runs the launch path in three steps: start sets up the server and activity and waits for the
 * list, which it finds with find, a preorder search by view type; printTexts then walks the same
 * tree in preorder.
 */
package cn.lantano.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.lantano.app.ui.activity.NavigationActivity;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the stub server in-process (unless -Dserver.url is given),
 * the manifest's launcher activity, the main looper until the house list has loaded; then writes
 * target/screen.png and prints the texts the screen shows. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // An address given on the command line wins, and the in-process server is started only
        // when none is given; the property is set before any activity exists.
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", StubServer.start(0).baseUrl());
        }
        AppTest.primeDrawableInflater();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.lantano.app");
        // An explicit NavigationActivity intent is the fallback when the package manager offers no
        // launch intent.
        if (launch == null) launch = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class);
        // setup() runs the activity through create, start, resume and visible, so the window is
        // laid out before the wait begins.
        final NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, launch).setup().get();
        final View root = activity.getWindow().getDecorView();
        AppTest.waitUntil(() -> {
            RecyclerView list = find(root, RecyclerView.class);
            // The wait ends only when the list holds more than one item and the progress overlay
            // has faded to alpha 0.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                    && root.findViewById(R.id.progress_wrap).getAlpha() == 0;
        });
        // Twenty rounds of 50 ms advance both the looper clock and wall time by about one second,
        // so posted work and background threads both get time to settle.
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(50); }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode; the bitmap
        // takes the laid-out size of the root view.
        root.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory of the test run.
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument of 100 has no effect here, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View v) {
        // isShown also checks the view's ancestors, so text inside hidden containers is skipped,
        // and so are empty labels.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Returns the first match in preorder, starting with v itself, or null when no view in the
     * tree has that type.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
