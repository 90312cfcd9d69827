/*
 * Binds the mobile-number EditText of the first sign-up step. bind finds the required view by id
 * and casts it into the target's mobileText field, and unbind resets that field to null.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.lantano.app.R;

public class SignUpStep1Fragment$$ViewBinder<T extends SignUpStep1Fragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mobile_text, "field 'mobileText'");
        target.mobileText = finder.castView(view, R.id.mobile_text, "field 'mobileText'");
    }

    @Override public void unbind(T target) {
        target.mobileText = null;
    }
}
