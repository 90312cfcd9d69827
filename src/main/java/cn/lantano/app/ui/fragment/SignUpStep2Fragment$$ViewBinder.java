/*
 * Connects the second sign-up fragment to its inflated layout. bind finds the mobile, SMS-code and
 * send-button views by id in the given source, casts each into the fragment's matching field, and
 * sends button clicks to getSmsCode. unbind sets the three fields back to null.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class SignUpStep2Fragment$$ViewBinder<T extends cn.lantano.app.ui.fragment.SignUpStep2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.sms_code, "field 'smsCode'");
    target.smsCode = finder.castView(view, R.id.sms_code, "field 'smsCode'");
    view = finder.findRequiredView(source, R.id.send_sms_code, "field 'sendSmsCode' and method 'getSmsCode'");
    target.sendSmsCode = finder.castView(view, R.id.send_sms_code, "field 'sendSmsCode'");
    // The debouncing listener lets only the first of several clicks that arrive together through,
    // so a quick double tap starts one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.getSmsCode(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mobile = null;
    target.smsCode = null;
    target.sendSmsCode = null;
  }
}
