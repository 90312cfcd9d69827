/*
 * Shows a panorama page in a WebView. onCreate binds the root layout and the web view, turns on
 * JavaScript and DOM storage with caching off, and then either restores the web view's saved state
 * or loads the "pano_url" intent extra. onSaveInstanceState stores the web view state used for
 * that restore, and onDestroy detaches and destroys the web view.
 */
package cn.lantano.app.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.lantano.app.R;
import cn.lantano.app.utils.YizuLog;

public class PanoramaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);
        ButterKnife.bind(this);

        panoWebview.setWebViewClient(new PanoramaWebViewClient(this));
        WebSettings mWebSettings = panoWebview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        YizuLog.d("PanoWebview", "UA: " + mWebSettings.getUserAgentString());
        // On recreation the bundle holds the web view's own state, written by onSaveInstanceState,
        // so the page is restored rather than reloaded from the URL.
        if (savedInstanceState != null) {
            panoWebview.restoreState(savedInstanceState);
        } else {
            String url = getIntent().getStringExtra("pano_url");
            panoWebview.invalidate();
            panoWebview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fn_scale_fade_in, R.anim.fn_zoom_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        panoWebview.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        // The web view is removed from its parent before destroy, so it is no longer attached to
        // the view tree when it is torn down.
        if (panoWebview != null) {
            panoRoot.removeView(panoWebview);
            panoWebview.removeAllViews();
            panoWebview.destroy();
        }
        YizuLog.d("Pano", "Webview Destroy");
        super.onDestroy();
    }

    @Bind(R.id.pano_root)
    RelativeLayout panoRoot;

    @Bind(R.id.pano_webview)
    WebView panoWebview;
}
