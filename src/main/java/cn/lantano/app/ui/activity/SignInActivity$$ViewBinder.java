/*
 * Connects SignInActivity's toolbar and its mobile and password inputs to fields, and routes three
 * clicks: sms_login to transToSmsLogin, sign_up_link to signUp, and signin_submit to signInSubmit.
 * The listeners are debounced, so rapid repeat taps on submit are filtered before they reach
 * signInSubmit.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class SignInActivity$$ViewBinder<T extends cn.lantano.app.ui.activity.SignInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // Field names differ from ids here: signin_mobile fills input_mobile and signin_password fills
    // input_password, and the error text quotes the field name.
    view = finder.findRequiredView(source, R.id.signin_mobile, "field 'input_mobile'");
    target.input_mobile = finder.castView(view, R.id.signin_mobile, "field 'input_mobile'");
    view = finder.findRequiredView(source, R.id.signin_password, "field 'input_password'");
    target.input_password = finder.castView(view, R.id.signin_password, "field 'input_password'");
    view = finder.findRequiredView(source, R.id.sms_login, "method 'transToSmsLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.transToSmsLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_link, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.signUp(p0);
      }
    });
    // signin_submit has no field, so it exists only as a click target here.
    view = finder.findRequiredView(source, R.id.signin_submit, "method 'signInSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.signInSubmit(p0);
      }
    });
  }

  /**
   * unbind nulls the three view fields; the click listeners remain on their views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.input_mobile = null;
    target.input_password = null;
  }
}
