/*
 * The settings screen hides the sign-out button for guests, opens account settings only for
 * signed-in users, and opens the feedback and about screens. The update check sends the installed
 * version code and name to UtilService.checkUpdate. A success reply opens a confirm dialog through
 * showUpdateConfirm, whose positive button starts DownloadService with the returned apkurl.
 * Sign-out signs the user out through User and returns to NavigationActivity at section 2.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.model.response.VersionCheckResponse;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.network.UtilService;
import cn.lantano.app.ui.service.DownloadService;
import cn.lantano.app.utils.DialogUtils;
import cn.lantano.app.utils.Version;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SettingsActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.sign_out_button)
    Button signOutBtn;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Visibility is set once in onCreate; if the login state changes while this activity stays
        // alive, the button is not updated.
        if(!User.getInstance().isLogin()) {
            signOutBtn.setVisibility(View.GONE);
        }

        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
    }

    @OnClick(R.id.account_setting)
    void accountSetting(View v) {
        if(User.getInstance().isLogin()) {
            AccountSettingsActivity.start(v.getContext());
            // Called right after startActivity so the new screen enters from the right and this
            // one leaves to the left.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Guests see a login_need toast instead of the account screen.
            Toast.makeText(this, R.string.login_need, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.feedback)
    void showFeedback(View v) {
        FeedbackActivity.start(v.getContext());
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.check_update)
    void checkUpdate(View v) {
        // The installed version code and name are both sent, so the request describes the build
        // that is running now.
        final int versionCode = Version.getInstance().getVersionCode(this);
        final String versionString = Version.getInstance().getVersionName(this);
        UtilService utilService = RetrofitUtils.createApi(UtilService.class);
        utilService.checkUpdate(versionCode, versionString)
                .enqueue(new Callback<VersionCheckResponse>() {
                    @Override
                    public void onResponse(Response<VersionCheckResponse> response, Retrofit retrofit) {
                        if (response.body() == null) {
                            Toast.makeText(SettingsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // isSuccess serves as "update available". A false reply is shown as
                            // no_new_version, never as an error, whatever its error code.
                            if (response.body().isSuccess()) {
                                showUpdateConfirm(response.body().getVersion(), response.body().getApkurl());
                            } else {
                                Toast.makeText(SettingsActivity.this, R.string.no_new_version, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(SettingsActivity.this, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @OnClick(R.id.about)
    void showAboutUs(View v) {
        AboutUsActivity.start(v.getContext());
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.sign_out_button)
    void userSignOut(View v) {
        User.getInstance().signOut(this);
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Section 2 is the same extra SignInActivity sends, so both sign-in and sign-out land on
        // that NavigationActivity section.
        intent.putExtra("section", 2);
        startActivity(intent);
    }

    private void showUpdateConfirm(String version, final String apkurl) {
        int[] options = new int[]{R.string.update_postive, R.string.update_negtive};
        // The message is update_tips + "V" + version + update_confirm; a version "1.2" gives tips
        // text, then "V1.2", then confirm text.
        String message = getString(R.string.update_tips) + "V" + version + getString(R.string.update_confirm);

        // The two labels in options go to the positive and the negative button in that order. Only
        // the positive callback acts; the negative and item callbacks are empty.
        DialogUtils.showConfirmDialog(this,
                getString(R.string.update_title),
                message,
                DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE,
                options,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositiveButtonClicked() {
                        Intent updateIntent = new Intent(SettingsActivity.this, DownloadService.class);
                        // The download address goes to the service under the "apkurl" key, so
                        // renaming that key needs the same change where the service reads it.
                        updateIntent.putExtra("apkurl", apkurl);
                        startService(updateIntent);
                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }

                    @Override
                    public void onItemClickedListener(CharSequence value, int which) {

                    }
                }
        );
    }
}
