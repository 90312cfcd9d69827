/*
 * Connects the account layout's views to MyAccountFragment's fields and click handlers, and clears
 * those fields again. bind looks up each id in the source view and fails with the quoted
 * description if an id is missing. It casts each found view into its field and attaches listeners
 * that forward clicks to the fragment's methods. The fragment calls bind after inflating its
 * layout and unbind in onDestroyView.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class MyAccountFragment$$ViewBinder<T extends MyAccountFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // account_photo is both a bound field and a click target, so a single lookup serves both, and
    // the description names both for the error message.
    view = finder.findRequiredView(source, R.id.account_photo, "field 'accountPhoto' and method 'showUserInfo'");
    target.accountPhoto = finder.<SimpleDraweeView>castView(view, R.id.account_photo, "field 'accountPhoto'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a quick
    // double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserInfo(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.account_name, "field 'accountName'");
    target.accountName = finder.<TextView>castView(view, R.id.account_name, "field 'accountName'");

    view = finder.findRequiredView(source, R.id.account_sign, "field 'accountSign'");
    target.accountSign = finder.<LinearLayout>castView(view, R.id.account_sign, "field 'accountSign'");

    // settings, sign_in_button and sign_up_button are click targets only, with no field, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.settings, "method 'showSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSettings(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.sign_in_button, "method 'signIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.sign_up_button, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp(p0);
      }
    });
  }

  /**
   * Only the three fields are nulled; the click listeners stay on their views and keep a reference
   * to target for as long as those views live.
   */
  @Override 
  public void unbind(T target) {
    target.accountPhoto = null;
    target.accountName = null;
    target.accountSign = null;
  }
}
