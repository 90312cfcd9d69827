/*
 * Wires the root layout and the web view into a PanoramaActivity: bind finds each required view by
 * its id, failing if one is missing, and casts it into its field; unbind nulls both fields so the
 * activity no longer holds the views.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import cn.lantano.app.R;

public class PanoramaActivity$$ViewBinder<T extends PanoramaActivity> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pano_root, "field \'panoRoot\'");
        target.panoRoot = finder.castView(view, R.id.pano_root, "field \'panoRoot\'");
        view = finder.findRequiredView(source, R.id.pano_webview, "field \'panoWebview\'");
        target.panoWebview = finder.castView(view, R.id.pano_webview, "field \'panoWebview\'");
    }

    @Override
    public void unbind(T target) {
        target.panoRoot = null;
        target.panoWebview = null;
    }
}
