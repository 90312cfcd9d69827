/*
 * Wires SettingsActivity to its layout. bind attaches debounced click listeners for account
 * settings, feedback, update check and about. It also fills the toolbar and signOutBtn fields and
 * sends sign-out clicks to userSignOut. The four menu rows are used only for clicks, so unbind
 * clears just the two fields.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class SettingsActivity$$ViewBinder<T extends cn.lantano.app.ui.activity.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup stops bind with an error naming the method if the id is absent, so the
    // layout must contain every id listed.
    view = finder.findRequiredView(source, R.id.account_setting, "method 'accountSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.accountSetting(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'showFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showFeedback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_update, "method 'checkUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.checkUpdate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about, "method 'showAboutUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showAboutUs(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // sign_out_button is looked up once and serves as both the field and the click target. Casting
    // it to the field's Button type fails if the layout holds a different widget there.
    view = finder.findRequiredView(source, R.id.sign_out_button, "field 'signOutBtn' and method 'userSignOut'");
    target.signOutBtn = finder.castView(view, R.id.sign_out_button, "field 'signOutBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.userSignOut(p0);
      }
    });
  }

  /**
   * The click listeners stay attached to their views; only the field references are released.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.signOutBtn = null;
  }
}
