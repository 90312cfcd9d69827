/*
 * Binds SignUpActivity's toolbar, pager and next button from the layout and wires click listeners
 * for the next button and the user-agreement link. bind runs once after the layout is set; unbind
 * clears only the three view fields, not the listeners.
 */
package cn.lantano.app.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;
import cn.lantano.app.ui.view.ScrollableViewPager;

public class SignUpActivity$$ViewBinder<T extends cn.lantano.app.ui.activity.SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    // One lookup serves both the nextBtn field and its click handler, so the message names both.
    view = finder.findRequiredView(source, R.id.next_step, "field 'nextBtn' and method 'onClickNextButton'");
    target.nextBtn = finder.castView(view, R.id.next_step, "field 'nextBtn'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, which guards against double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickNextButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_agreement, "method 'userAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.userAgreement(p0);
      }
    });
  }

  /**
   * The user-agreement view has no field, so only three references need clearing here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.viewPager = null;
    target.nextBtn = null;
  }
}
