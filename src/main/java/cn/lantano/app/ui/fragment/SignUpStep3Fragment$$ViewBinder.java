/*
 * Connects the third sign-up fragment to its layout by finding the mobile, password and
 * password-confirmation views by id and casting them into its fields. findRequiredView fails if
 * any of these ids is missing from the source. unbind sets all three fields to null again.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.lantano.app.R;

public class SignUpStep3Fragment$$ViewBinder<T extends cn.lantano.app.ui.fragment.SignUpStep3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.passwd, "field 'passwd'");
    target.passwd = finder.castView(view, R.id.passwd, "field 'passwd'");
    view = finder.findRequiredView(source, R.id.passwd_verify, "field 'passwdVerify'");
    target.passwdVerify = finder.castView(view, R.id.passwd_verify, "field 'passwdVerify'");
  }

  @Override public void unbind(T target) {
    target.mobile = null;
    target.passwd = null;
    target.passwdVerify = null;
  }
}
