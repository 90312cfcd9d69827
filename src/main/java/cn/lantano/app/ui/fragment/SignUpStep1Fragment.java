/*
 * Shows the first sign-up step, a single mobile-number field, and exposes its text through
 * getInputMobile. The field is bound in onCreateView, so the getter works only after the view has
 * been created.
 */
package cn.lantano.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.lantano.app.R;

public class SignUpStep1Fragment extends Fragment {

    @Bind(R.id.mobile_text)EditText mobileText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sign_up_step1, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Returns the raw text without trimming or validation; an empty field gives an empty string.
     */
    public String getInputMobile(){
        return mobileText.getText().toString();
    }

}
