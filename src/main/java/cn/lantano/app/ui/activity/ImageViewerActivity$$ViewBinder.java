/*
 * Wires the slider view into an ImageViewerActivity: bind looks up the view by its id, failing if
 * it is missing, and casts it into the field; unbind clears that field.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import cn.lantano.app.R;

public class ImageViewerActivity$$ViewBinder<T extends ImageViewerActivity> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.slider_imageviewer, "field \'slider\'");
        target.slider = finder.castView(view, R.id.slider_imageviewer, "field \'slider\'");
    }

    @Override
    public void unbind(T target) {
        target.slider = null;
    }
}
