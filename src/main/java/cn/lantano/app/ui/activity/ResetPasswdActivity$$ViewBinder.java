/*
 * Connects ResetPasswdActivity's views to its fields. bind looks up the toolbar, the mobile text
 * and both password inputs by resource id in source, casts each one into the target's field, and
 * routes clicks on submit_btn to resetPasswd. unbind then clears the four fields so the target
 * stops holding the views.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class ResetPasswdActivity$$ViewBinder<T extends cn.lantano.app.ui.activity.ResetPasswdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops binding with an error that quotes the description when an id is
    // absent, so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.passwd, "field 'passwd'");
    target.passwd = finder.castView(view, R.id.passwd, "field 'passwd'");
    view = finder.findRequiredView(source, R.id.passwd_verify, "field 'passwd_verify'");
    target.passwd_verify = finder.castView(view, R.id.passwd_verify, "field 'passwd_verify'");
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'resetPasswd'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap on submit does
    // not call resetPasswd twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.resetPasswd(p0);
      }
    });
  }

  /**
   * Only the field references are nulled; the click listener set on submit_btn stays on that view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mobile = null;
    target.passwd = null;
    target.passwd_verify = null;
  }
}
