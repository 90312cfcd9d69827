/*
 * Runs the third sign-up step, where the user enters a password twice for the mobile number chosen
 * earlier. On creation it binds its views and fills the mobile field from the host activity. The
 * host reads both password entries through the getters, so the two are compared elsewhere.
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
import cn.lantano.app.ui.activity.SignUpActivity;

public class SignUpStep3Fragment extends Fragment {

  private String mobileNumber;

  @Bind(R.id.mobile)
  EditText mobile;
  @Bind(R.id.passwd)
  EditText passwd;
  @Bind(R.id.passwd_verify)
  EditText passwdVerify;

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_sign_up_step3, container, false);
    ButterKnife.bind(this, rootView);

    // The cast requires SignUpActivity as the host; any other activity throws ClassCastException
    // here.
    mobileNumber = ((SignUpActivity) getActivity()).getMobile();
    mobile.setText(mobileNumber);

    return rootView;
  }

  public void setInputMobile(String mobileArg) {
    mobileNumber = mobileArg;
    mobile.setText(mobileNumber);
  }

  public String getInputPasswd() {
    return passwd.getText().toString();
  }

  public String getInputPasswdVerify() {
    return passwdVerify.getText().toString();
  }
}
