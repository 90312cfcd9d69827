/*
 * Connects SmsSignInActivity to its layout. bind looks up each required view by id in source,
 * casts it into the matching target field, and gives clickable views a debouncing listener that
 * forwards the click to the target's handler method. Lookups run in a fixed order, and each text
 * string names the field or method for the error raised when a view is missing. unbind clears only
 * the four view fields; the listeners set in bind stay on the views.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class SmsSignInActivity$$ViewBinder<T extends SmsSignInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.signin_mobile, "field 'inputMobile'");
    target.inputMobile = finder.castView(view, R.id.signin_mobile, "field 'inputMobile'");
    // send_msg_code both fills a field and gets a listener, so the same view variable is used for
    // the listener before it is reassigned.
    view = finder.findRequiredView(source, R.id.send_msg_code, "field 'sendMsgCode' and method 'getSmsCode'");
    target.sendMsgCode = finder.castView(view, R.id.send_msg_code, "field 'sendMsgCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getSmsCode(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signin_msg_code, "field 'inputMsgCode'");
    target.inputMsgCode = finder.castView(view, R.id.signin_msg_code, "field 'inputMsgCode'");
    view = finder.findRequiredView(source, R.id.signin_submit, "method 'signInSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.signInSubmit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pswd_login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up_link, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.signUp(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.inputMobile = null;
    target.sendMsgCode = null;
    target.inputMsgCode = null;
  }
}
