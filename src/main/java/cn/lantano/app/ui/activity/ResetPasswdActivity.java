/*
 * Lets a signed-in user choose a new password. It shows the current user's mobile number and
 * checks that the password is non-empty and typed twice identically. It then sends the password
 * with the user's token through AccountService.resetPasswd. Retrofit reports back through the
 * callback, which toasts the outcome and on success brings AccountSettingsActivity back to the
 * front. The view fields are filled by ButterKnife.bind in onCreate, so nothing may touch them
 * before that call.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.lantano.app.network.AccountService;
import cn.lantano.app.network.RetrofitUtils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ResetPasswdActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.mobile)
    TextView mobile;
    @Bind(R.id.passwd)
    EditText passwd;
    @Bind(R.id.passwd_verify)
    EditText passwd_verify;

    public static void start(Context context) {
        Intent intent = new Intent(context, ResetPasswdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shows the number held by the User singleton; nothing on this screen checks that a user
        // is signed in.
        mobile.setText(User.getInstance().getMobile());

        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
    }

    /**
     * Back and the toolbar's up arrow both close the screen with a slide-right animation;
     * overridePendingTransition has to follow finish for the animation to apply to this exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Checks run in order: empty password first, then mismatch. An empty pair ("", "") would pass
     * the equality test, so the empty check must come first to report passwd_empty. The request is
     * sent only after both checks pass.
     */
    @OnClick(R.id.submit_btn)
    public void resetPasswd(View view) {
        String passwordText = passwd.getText().toString();
        String passwd_verifyText = passwd_verify.getText().toString();
        if(passwordText == null || passwordText.equals("")) {
            // Focus moves to the field that failed, so the user can correct it directly.
            passwd.requestFocus();
            Toast.makeText(this, R.string.passwd_empty, Toast.LENGTH_SHORT).show();
        } else {
            // Exact comparison with no trimming, so "abc" against "abc " counts as a mismatch.
            if(!passwordText.equals(passwd_verifyText)) {
                passwd_verify.requestFocus();
                Toast.makeText(this, R.string.passwd_not_same, Toast.LENGTH_SHORT).show();
            } else {
                AccountService accountService = RetrofitUtils.createApi(AccountService.class);
                // The account is identified by the stored token, not by the mobile number shown on
                // screen.
                String token = User.getInstance().getToken();
                accountService.resetPasswd(token, passwordText)
                        .enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onResponse(Response<BaseResponse> response, Retrofit retrofit) {
                                // A null body means no BaseResponse could be read from the reply,
                                // for example on an error status, so it is reported as a server
                                // error.
                                if (response.body() == null) {
                                    Toast.makeText(ResetPasswdActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    if(response.body().isSuccess()) {
                                        Toast.makeText(ResetPasswdActivity.this, R.string.reset_passwd_success, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(ResetPasswdActivity.this, AccountSettingsActivity.class);
                                        // CLEAR_TOP brings back an existing
                                        // AccountSettingsActivity and removes the activities above
                                        // it, this one included, from the task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    } else {
                                        // -2001: login session expired
                                        if(response.body().getErrorcode() == -2001) {
                                            Toast.makeText(ResetPasswdActivity.this, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                                            // Only error -2001 signs the user out, with this
                                            // activity passed as context; every other failure code
                                            // just gets the server_error toast.
                                            User.getInstance().signOut(ResetPasswdActivity.this);
                                        } else {
                                            Toast.makeText(ResetPasswdActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // onFailure covers cases where no response arrived at all, such as
                                // no connection or a timeout.
                                Toast.makeText(ResetPasswdActivity.this, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }
}
