/*
 * Lets a user sign in with a mobile number and an SMS code. getSmsCode checks the number, disables
 * the send button and requests a code; on success a Handler-driven countdown keeps the button
 * disabled until it turns it back on. signInSubmit sends the typed number and code, and on success
 * records the sign-in through User and returns to NavigationActivity. The countdown's handler and
 * runnable are kept in fields so that onDestroy can cancel pending ticks, and the other buttons
 * switch to password sign-in or sign-up.
 */
package cn.lantano.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.model.response.BaseResponse;
import cn.lantano.app.model.response.SigninResponse;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.utils.RegularMatch;
import cn.lantano.app.utils.YizuLog;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SmsSignInActivity extends AppCompatActivity {
    private static String MODULE = "SmsSignin";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.signin_mobile)
    EditText inputMobile;
    @Bind(R.id.send_msg_code)
    TextView sendMsgCode;
    @Bind(R.id.signin_msg_code)
    EditText inputMsgCode;

    /**
     * Starts as the number passed in by the launching intent and is overwritten with the field's
     * text each time a code is requested.
     */
    private String mobileNumber;
    /**
     * Seconds left in the resend countdown; set to 60 after a successful code request and
     * decremented once per tick.
     */
    private int timer;
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_sign_in);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle("登录");

        // The "mobile" extra prefills the number field; a missing or empty value leaves the field
        // blank.
        mobileNumber = getIntent().getStringExtra("mobile");
        if (mobileNumber != null && !mobileNumber.equals("")) {
            inputMobile.setText(mobileNumber);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this screen: it reopens NavigationActivity with CLEAR_TOP and
        // section 2, the same target used after a successful sign-in.
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("section", 2);
        startActivity(intent);
    }

    @OnClick(R.id.send_msg_code)
    public void getSmsCode(View view) {
        mobileNumber = inputMobile.getText().toString();
        // An invalid number is rejected locally with a toast, before any network call and without
        // disabling the button.
        if (mobileNumber == null || !RegularMatch.checkTelephone(mobileNumber)) {
            Toast.makeText(this, R.string.mobile_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays unclickable while the request is in flight; each failure path below
        // turns it back on, and on success the countdown does.
        sendMsgCode.setClickable(false);
        YizuLog.d(MODULE, "get msg code");
        AccountService service = RetrofitUtils.createApi(AccountService.class);
        Call<BaseResponse> call = service.getMsgCode(mobileNumber);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                if (response.body() == null) {
                    Toast.makeText(SmsSignInActivity.this, R.string.get_sms_code_fail, Toast.LENGTH_SHORT).show();
                    sendMsgCode.setClickable(true);
                } else if (response.body().isSuccess()) {
                    // Count down before the code may be requested again
                    timer = 60;
                    handler = new Handler();
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Trace: the first tick runs 1 s after success and shows 59, and the
                            // 60th tick shows 0. The 61st tick finds timer at 0, restores the
                            // label and enables the button, so a resend becomes possible about 61
                            // s after success.
                            if (timer > 0) {
                                timer--;
                                sendMsgCode.setText(timer + "s后可重发");
                                handler.postDelayed(this, 1000);
                            } else {
                                sendMsgCode.setText(R.string.get_sms_code);
                                sendMsgCode.setClickable(true);
                            }
                        }
                    };
                    handler.postDelayed(runnable, 1000);
                } else {
                    Toast.makeText(SmsSignInActivity.this, R.string.get_sms_code_fail, Toast.LENGTH_SHORT).show();
                    sendMsgCode.setClickable(true);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(SmsSignInActivity.this, R.string.get_sms_code_fail, Toast.LENGTH_SHORT).show();
                sendMsgCode.setClickable(true);
            }
        });
    }

    @OnClick(R.id.signin_submit)
    public void signInSubmit(View view) {
        String mobile = inputMobile.getText().toString();
        String msgCode = inputMsgCode.getText().toString();

        // An empty field gets focus and stops the submit, which points the user at the first
        // missing input.
        if (mobile == null || mobile.equals("")) {
            inputMobile.requestFocus();
            return;
        }
        if (msgCode == null || msgCode.equals("")) {
            inputMsgCode.requestFocus();
            return;
        }

        AccountService service = RetrofitUtils.createApi(AccountService.class);
        Call<SigninResponse> call = service.userSignIn(mobile, "1", "", msgCode);
        call.enqueue(new Callback<SigninResponse>() {
            @Override
            public void onResponse(Response<SigninResponse> response, Retrofit retrofit) {
                if (response.body() == null) {
                    Toast.makeText(SmsSignInActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                } else if (response.body().isSuccess()) {
                    YizuLog.i(MODULE, "msg code login");
                    // Sign-in state is handed to User before NavigationActivity is started with
                    // the same CLEAR_TOP flag and section as onBackPressed.
                    User.getInstance().signInViaNetwork(SmsSignInActivity.this, response.body());
                    Intent intent = new Intent(SmsSignInActivity.this, NavigationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("section", 2);
                    startActivity(intent);
                } else {
                    int errorcode = response.body().getErrorcode();
                    // Error codes -1081 and -1079 get their own messages (not_signup_error and
                    // wrong_passwd_error). Every other code shows server_error, as a null body
                    // does.
                    if (errorcode == -1081) {
                        Toast.makeText(SmsSignInActivity.this, R.string.not_signup_error, Toast.LENGTH_SHORT).show();
                    } else if (errorcode == -1079) {
                        Toast.makeText(SmsSignInActivity.this, R.string.wrong_passwd_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SmsSignInActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport-level failures show connect_server_error, unlike the server_error used
                // when a response did arrive.
                Toast.makeText(SmsSignInActivity.this, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.pswd_login)
    public void onClick(View view) {
        String mobile = inputMobile.getText().toString();

        // Passes whatever number was typed to SignInActivity under the same "mobile" key this
        // activity reads in onCreate, and leaves it out when empty.
        Intent intent = new Intent(view.getContext(), SignInActivity.class);
        if (mobile != null && !mobile.equals("")) {
            intent.putExtra("mobile", mobile);
        }
        view.getContext().startActivity(intent);
    }

    @OnClick(R.id.sign_up_link)
    public void signUp(View view) {
        SignUpActivity.start(this);
    }

    @Override
    protected void onDestroy() {
        // Ends the resend countdown, which would otherwise keep posting itself for up to a minute.
        if (handler != null) handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
