/*
 * The password sign-in screen may prefill the mobile number from a "mobile" intent extra. It
 * checks that both inputs are non-empty and then calls AccountService.userSignIn. On success the
 * response goes to User.signInViaNetwork and NavigationActivity is brought back at section 2; the
 * known error codes each get their own toast. The user can also switch to SMS sign-in, which
 * carries the typed number along, or open sign-up.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.model.response.SigninResponse;
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignInActivity extends AppCompatActivity {
    private static String MODULE = "Signin";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.signin_mobile)
    EditText input_mobile;
    @Bind(R.id.signin_password)
    EditText input_password;

    /**
     * Set to this activity itself, so context and SignInActivity.this are the same object in the
     * callbacks below.
     */
    private Context context = this;
    private String mobileNumber;

    public static void start(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        this.setTitle("登录");

        // The extra is optional; a null or empty value leaves the field as the layout defines it.
        mobileNumber = getIntent().getStringExtra("mobile");
        if(mobileNumber != null && !mobileNumber.equals("")) {
            input_mobile.setText(mobileNumber);
        }
    }

    /**
     * Back does not simply finish here. It returns to NavigationActivity at section 2, and
     * CLEAR_TOP removes this activity from the task when NavigationActivity lies below it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("section", 2);
        context.startActivity(intent);
    }

    @OnClick(R.id.sms_login)
    public void transToSmsLogin(View v) {
        // This local shadows the mobileNumber field, so the number typed now is sent, not the one
        // that arrived in the intent.
        String mobileNumber = input_mobile.getText().toString();
        Intent intent = new Intent(v.getContext(), SmsSignInActivity.class);
        // Only a non-empty number is passed on, the same condition onCreate uses when reading its
        // own "mobile" extra.
        if(mobileNumber != null && !mobileNumber.equals("")) {
            intent.putExtra("mobile", mobileNumber);
        }
        v.getContext().startActivity(intent);
    }

    @OnClick(R.id.sign_up_link)
    public void signUp(View v){
        SignUpActivity.start(this);
    }

    @OnClick(R.id.signin_submit)
    public void signInSubmit(View v){
        String mobileNumber = input_mobile.getText().toString();
        String password = input_password.getText().toString();
        // An empty mobile or password only moves focus to that field, with no toast; the mobile is
        // checked first.
        if(mobileNumber == null || mobileNumber.equals("") ) {
            input_mobile.requestFocus();
        } else if(password == null || password.equals("") ) {
            input_password.requestFocus();
        } else {
            AccountService userService = RetrofitUtils.createApi(AccountService.class);
            // Sends the typed mobile and password; the second and fourth arguments are fixed at
            // "0" and an empty string on this path.
            userService.userSignIn(mobileNumber, "0", password, "")
                    .enqueue(new Callback<SigninResponse>() {
                        @Override
                        public void onResponse(Response<SigninResponse> response, Retrofit retrofit) {
                            if (response.body() == null) {
                                Toast.makeText(SignInActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                            } else {
                                if (response.body().isSuccess()) {
                                    // User is updated before navigating, so the signed-in state is
                                    // already stored when NavigationActivity comes back to the
                                    // front.
                                    User.getInstance().signInViaNetwork(SignInActivity.this, response.body());
                                    Intent intent = new Intent(SignInActivity.this.context, NavigationActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("section", 2);
                                    SignInActivity.this.context.startActivity(intent);
                                } else {
                                    int errorcode = response.body().getErrorcode();
                                    // -1081: user not registered, -1079: wrong password, any
                                    // other code: server error
                                    if(errorcode == -1081){
                                        Toast.makeText(SignInActivity.this, R.string.not_signup_error, Toast.LENGTH_SHORT).show();
                                    } else if(errorcode == -1079) {
                                        Toast.makeText(SignInActivity.this, R.string.wrong_passwd_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(SignInActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Reached when no response arrived at all, such as with no connection;
                            // the inputs are kept so the user can retry.
                            Toast.makeText(SignInActivity.this, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
