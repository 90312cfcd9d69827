package cn.lantano.app.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

/**
 * Implements the {@link ButterKnife.ViewBinder} for this activity.
 * <p/>
 * This should not be modified as any changes will be lost next time the
 * annotation processor is run.
 */
public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.suggest, "field 'suggest'");
		target.suggest = finder.castView(view, R.id.suggest, "field 'suggest'");
		// The submit button must exist in activity_feedback, and a debounced tap sends the
		// feedback only once.
		view = finder.findRequiredView(source, R.id.submit_btn,
				"method 'feedback'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.feedback();
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the view fields are cleared. The submit button's listener stays set.
		target.toolbar = null;
		target.suggest = null;
	}
}
