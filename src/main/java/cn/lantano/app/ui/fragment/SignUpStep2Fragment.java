/*
 * Runs the second sign-up step, where the user asks for an SMS code for a mobile number and then
 * types the code in. The host passes the number through setInputMobile, which fills the mobile
 * field and stores the number for the request. A tap on the send button disables it and asks
 * AccountService for a code. On success a countdown re-enables the button later; on an error or
 * failure a toast is shown and the button becomes clickable again at once. Network callbacks and
 * countdown ticks first check isAdded, because they can run after the fragment has left its
 * activity.
 */
package cn.lantano.app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.response.BaseResponse;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.utils.YizuLog;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignUpStep2Fragment extends Fragment {

  /**
   * Seconds left in the resend countdown. setSmsInterval sets it and each run of the runnable
   * lowers it.
   */
  private int timer;
  private Handler handler;
  private Runnable runnable;
  private String mobileNumber;

  @Bind(R.id.mobile)
  EditText mobile;
  @Bind(R.id.sms_code)
  EditText smsCode;
  @Bind(R.id.send_sms_code)
  TextView sendSmsCode;

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_sign_up_step2, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  /**
   * The request carries mobileNumber as given to setInputMobile, not the current text of the
   * mobile field. Without that call it passes null.
   */
  @OnClick(R.id.send_sms_code) public void getSmsCode(View view) {
    // Disabling the button before the request is queued keeps a second tap from sending another
    // request while this one is pending.
    disableSmsBtn();
    RetrofitUtils.createApi(AccountService.class)
        .getMsgCode(mobileNumber)
        .enqueue(new Callback<BaseResponse>() {
          @Override public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
            // An answer that comes after the user left sign-up finds this fragment detached.
            if (!isAdded()) return;
            // Retrofit leaves the body null for a non-success HTTP status, so the button is made
            // clickable again for a retry.
            if (response.body() == null) {
              Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
              sendSmsCode.setClickable(true);
            } else if (response.body().isSuccess()) {
              setSmsInterval();
            } else {
              Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
              YizuLog.d("Signup Step2", "Error: " + response.body().getErrorcode());
              sendSmsCode.setClickable(true);
            }
          }

          @Override public void onFailure(Throwable t) {
            if (!isAdded()) return;
            Toast.makeText(getActivity(), R.string.get_sms_code_fail, Toast.LENGTH_SHORT).show();
            sendSmsCode.setClickable(true);
            t.printStackTrace();
          }
        });
  }

  /**
   * Countdown starts at 30. The first tick comes after 100 ms and then one every second, showing
   * 29s down to 1s. The button is re-enabled on the tick that finds timer at 1, about 29.1 s after
   * the call. Once the fragment is detached (the user left sign-up first) it does nothing.
   */
  public void setSmsInterval() {
    if (!isAdded()) return;
    disableSmsBtn();
    timer = 30; // seconds
    handler = new Handler();
    runnable = new Runnable() {
      @Override public void run() {
        // Once the fragment is detached, the runnable neither touches the views nor posts itself
        // again, which ends the chain of ticks.
        if (isAdded()) {
          YizuLog.d("SignFrag2", "" + timer);
          if (timer > 1) {
            timer--;
            sendSmsCode.setText(timer + "s后可重发");
            handler.postDelayed(this, 1000);
          } else {
            enableSmsBtn();
          }
        }
      }
    };
    handler.postDelayed(runnable, 100);
  }

  private void disableSmsBtn() {
    sendSmsCode.setClickable(false);
    sendSmsCode.setText(R.string.sms_sending_tip);
    sendSmsCode.setTextColor(getResources().getColor(R.color.text_disabled));
  }

  private void enableSmsBtn() {
    sendSmsCode.setText(R.string.get_sms_code);
    sendSmsCode.setTextColor(getResources().getColor(R.color.colorAccent));
    sendSmsCode.setClickable(true);
  }

  /**
   * The mobile field is bound in onCreateView, so this must be called after the view exists;
   * before that, mobile is still null.
   */
  public void setInputMobile(String mobileArg) {
    mobileNumber = mobileArg;
    mobile.setText(mobileNumber);
  }

  public String getInputSmsCode() {
    return smsCode.getText().toString();
  }
}
