/*
 * Binds the two grid views of the step-four publish fragment. bind looks up each required view by
 * its resource id in the source and casts it into the target's field. unbind sets both fields back
 * to null, so the target keeps no view references after its view is torn down.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.lantano.app.R;
import cn.lantano.app.ui.view.AutofitHeightGridView;

public class PublishHouseStep4Fragment$$ViewBinder<T extends PublishHouseStep4Fragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rooms_container, "field 'roomsContainer'");
        target.roomsContainer = finder.castView(view, R.id.rooms_container, "field 'roomsContainer'");
        view = finder.findRequiredView(source, R.id.spaces_container, "field 'spacesContainer'");
        target.spacesContainer = finder.castView(view, R.id.spaces_container, "field 'spacesContainer'");
    }

    @Override public void unbind(T target) {
        target.roomsContainer = null;
        target.spacesContainer = null;
    }
}
