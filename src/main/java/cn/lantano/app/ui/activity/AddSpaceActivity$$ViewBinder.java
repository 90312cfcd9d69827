/*
 * Wires AddSpaceActivity's toolbar, photo grid and space-type spinner fields, and its save button,
 * to the views in the inflated layout. bind looks up each required view id in source through the
 * finder, which fails if an id is absent. It casts the view into the matching field, and gives the
 * save button a debouncing click listener that passes the clicked view to saveSpaceInfo. unbind
 * nulls the three fields but leaves the button's listener in place.
 */
package cn.lantano.app.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;
import cn.lantano.app.ui.view.AutofitHeightGridView;

/**
 * Implements the {@link ButterKnife.ViewBinder} for this activity.
 * <p/>
 * This should not be modified as any changes will be lost next time the
 * annotation processor is run.
 */
public class AddSpaceActivity$$ViewBinder<T extends AddSpaceActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.image_container,
				"field 'imageContainer'");
		target.imageContainer = finder.castView(view, R.id.image_container,
				"field 'imageContainer'");
		view = finder.findRequiredView(source, R.id.pub_space_type,
				"field 'spaceType'");
		target.spaceType = finder.castView(view, R.id.pub_space_type,
				"field 'spaceType'");
		view = finder.findRequiredView(source, R.id.save_space,
				"method 'saveSpaceInfo'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.saveSpaceInfo(p0);
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.toolbar = null;
		target.imageContainer = null;
		target.spaceType = null;
	}
}
