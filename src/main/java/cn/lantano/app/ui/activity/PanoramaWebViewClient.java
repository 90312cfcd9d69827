package cn.lantano.app.ui.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.lantano.app.R;

/**
 * Keeps the panorama's links inside its WebView and tells the user when a page cannot load.
 */
public class PanoramaWebViewClient extends WebViewClient {
    private Activity mActivity;

    public PanoramaWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(mActivity, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
    }
}
