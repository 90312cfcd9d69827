/*
 * Runs a three-page sign-up wizard: a pager holds the phone, SMS-code and password fragments, and
 * one shared button moves through them. Each press reads input from the fragment on the current
 * page and checks it locally. It then calls the matching account-service step, and only a
 * successful reply moves the pager forward. The number and code saved in earlier steps are sent
 * again in later ones. The toolbar icon shows X on the first page and an arrow after it, and back
 * goes one page at a time. After the last step a dialog offers to sign in at once or go straight
 * to the navigation screen.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import cn.lantano.app.ui.fragment.SignUpStep1Fragment;
import cn.lantano.app.ui.fragment.SignUpStep2Fragment;
import cn.lantano.app.ui.fragment.SignUpStep3Fragment;
import cn.lantano.app.ui.misc.MaterialMenuDrawable;
import cn.lantano.app.ui.view.ScrollableViewPager;
import cn.lantano.app.utils.DensityUtils;
import cn.lantano.app.utils.DialogUtils;
import cn.lantano.app.utils.RegularMatch;
import cn.lantano.app.utils.YizuLog;

import java.util.Locale;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SignUpActivity extends AppCompatActivity {
    private static final String MODULE = "SignUp";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Toolbar navigation icon: X while page 0 is shown, animated to an arrow by the page listener
     * in onCreate once another page is selected.
     */
    MaterialMenuDrawable backDrawable;
    @Bind(R.id.pager)
    ScrollableViewPager viewPager;

    @Bind(R.id.next_step)
    Button nextBtn;
    /**
     * Made in onCreate and used by onClickNextButton to get the live fragment behind each page.
     */
    SignPagerAdapter mSignPagerAdapter;

    /**
     * The three step fields are fetched from the adapter again on every button press. The pager's
     * fragment manager owns the instances, so a copy held from earlier could be stale.
     */
    SignUpStep1Fragment fragmentStep1;

    SignUpStep2Fragment fragmentStep2;

    SignUpStep3Fragment fragmentStep3;

    private Bundle fragBundle = new Bundle();

    /**
     * Set on page 0 before the request goes out, then sent again by steps 1 and 2 and used for the
     * final sign-in. Page 1 therefore depends on page 0 having run first in this activity.
     */
    private String mobile;            // 手机号
    /**
     * Starts empty and stays empty until page 1 reads a code from its fragment.
     */
    private String smsCode = "";      // 短信验证码 
    private String passwd;            // 密码
    private String passwdVerify;      // 密码验证

    /**
     * Opens the wizard from any context without extras; it always starts on page 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Must run before any use of toolbar, viewPager or nextBtn, which are null until bound.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Built black with a thin stroke and set to X, because page 0 is shown first.
        backDrawable = new MaterialMenuDrawable(this,
                getResources().getColor(R.color.md_black),
                MaterialMenuDrawable.Stroke.THIN,
                500);
        backDrawable.setIconState(MaterialMenuDrawable.IconState.X);
        toolbar.setNavigationIcon(backDrawable);
        // The navigation icon goes through onBackPressed, so it steps back one page instead of
        // always closing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSignPagerAdapter = new SignPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mSignPagerAdapter);
        viewPager.setScanScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Last selected page, kept so the icon animates only when entering or leaving page 0.
            int prevSelected = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                YizuLog.d(MODULE, "prev: " + prevSelected + ", position: " + position);
                // Repeated selection of the same page does nothing. For example, 0→1 animates to
                // ARROW, 1→2 and 2→1 leave the icon alone, and 1→0 animates back to X.
                if (prevSelected != position) {
                    if (prevSelected == 0) {
                        backDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                    } else if (position == 0) {
                        backDrawable.animateIconState(MaterialMenuDrawable.IconState.X);
                    }
                    prevSelected = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The wizard always opens on the phone-number page.
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.next_step)
    void onClickNextButton(View v) {
        // The page index picks the step; indexes match the order in SignPagerAdapter.getItem.
        int current = viewPager.getCurrentItem();
        YizuLog.d(MODULE, "viewPager" + current);

        switch (current) {
            case 0:
                // The adapter gives back the fragment it made for each page.
                fragmentStep1 = (SignUpStep1Fragment) mSignPagerAdapter.instantiateItem(viewPager, 0);
                // The step 2 fragment is fetched now so the success callback can hand it the
                // number.
                fragmentStep2 = (SignUpStep2Fragment) mSignPagerAdapter.instantiateItem(viewPager, 1);
                mobile = fragmentStep1.getInputMobile();

                // Step 0: 检查手机号码是否正确合法
                if (mobile != null && RegularMatch.checkTelephone(mobile)) {

                    // The request is sent only for a non-null number that passes the telephone
                    // check; otherwise the mobile_error toast is shown.
                    RetrofitUtils.createApi(AccountService.class)
                            .signUpStep1(mobile)
                            .enqueue(new Callback<BaseResponse>() {
                                @Override
                                public void onResponse(Response<BaseResponse> response, Retrofit retrofitInstance) {
                                    // A null body is reported as a server error, the same as a
                                    // reply whose result is not a success.
                                    if (response.body() == null) {
                                        Toast.makeText(SignUpActivity.this,
                                                R.string.server_error, Toast.LENGTH_SHORT).show();
                                    } else if (response.body().isSuccess()) {
                                        Toast.makeText(SignUpActivity.this,
                                                R.string.sms_code_sent, Toast.LENGTH_SHORT).show();

                                        // On success the number goes to step 2 and step 2's SMS
                                        // interval is started. The pager then moves forward, and
                                        // the button gets 8 dp left and 16 dp right margins.
                                        fragmentStep2.setInputMobile(mobile);
                                        fragmentStep2.setSmsInterval();
                                        viewPager.setCurrentItem(1, true);
                                        setMargins(nextBtn, 8, 0, 16, 0);
                                    } else {
                                        Toast.makeText(SignUpActivity.this,
                                                R.string.server_error, Toast.LENGTH_SHORT).show();
                                        // Only the error code is logged; the user sees the generic
                                        // server error.
                                        YizuLog.d(MODULE, "Error: " + response.body().getErrorcode());
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // onFailure covers requests that never got a reply, so the
                                    // message is about the connection rather than the server.
                                    Toast.makeText(SignUpActivity.this,
                                            R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(this, R.string.mobile_error, Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                fragmentStep2 = (SignUpStep2Fragment) mSignPagerAdapter.instantiateItem(viewPager, 1);
                fragmentStep3 = (SignUpStep3Fragment) mSignPagerAdapter.instantiateItem(viewPager, 2);
                smsCode = fragmentStep2.getInputSmsCode();

                // The code is sent only when it is exactly six characters long; for example,
                // "12345" sends nothing.
                if (smsCode != null && smsCode.length() == 6) {
                    // Step 2 pairs the code with the mobile saved by the page 0 press.
                    RetrofitUtils.createApi(AccountService.class)
                            .signUpStep2(mobile, smsCode)
                            .enqueue(new Callback<BaseResponse>() {
                                @Override
                                public void onResponse(Response<BaseResponse> response, Retrofit retrofitInstance) {
                                    if (response.body() == null) {
                                        Toast.makeText(SignUpActivity.this,
                                                R.string.server_error, Toast.LENGTH_SHORT).show();
                                    } else if (response.body().isSuccess()) {
                                        fragmentStep3.setInputMobile(mobile);
                                        viewPager.setCurrentItem(2, true);
                                        // The last page relabels the button; onBackPressed puts
                                        // the first label back.
                                        nextBtn.setText("注册");
                                    } else {
                                        Toast.makeText(SignUpActivity.this,
                                                R.string.server_error, Toast.LENGTH_SHORT).show();
                                        YizuLog.d(MODULE, "Error: " + response.body().getErrorcode());
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Toast.makeText(SignUpActivity.this,
                                            R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                break;

            case 2:
                // Only the step 3 fragment is needed here, since the mobile and code are already
                // held.
                fragmentStep3 = (SignUpStep3Fragment) mSignPagerAdapter.instantiateItem(viewPager, 2);
                passwd = fragmentStep3.getInputPasswd();
                passwdVerify = fragmentStep3.getInputPasswdVerify();

                // Checks run in order: empty, then length from 6 to 20 inclusive, then match.
                // "abc" gives passwd_illegal, and "abcdef" against "abcdeg" gives passwd_not_same.
                if (passwd == null || passwd.equals("")) {
                    Toast.makeText(this, R.string.passwd_empty, Toast.LENGTH_SHORT).show();
                } else if (passwd.length() < 6 || passwd.length() > 20) {
                    Toast.makeText(this, R.string.passwd_illegal, Toast.LENGTH_SHORT).show();
                } else if (passwd.equals(passwdVerify)) {
                    // All four values go to the server, including the repeated password.
                    RetrofitUtils.createApi(AccountService.class)
                            .signUpStep3(mobile, smsCode, passwd, passwdVerify)
                            .enqueue(new Callback<BaseResponse>() {
                                @Override
                                public void onResponse(Response<BaseResponse> response, Retrofit retrofitInstance) {
                                    if (response.body() == null) {
                                        Toast.makeText(SignUpActivity.this,
                                                R.string.server_error, Toast.LENGTH_SHORT).show();
                                    } else if (response.body().isSuccess()) {
                                        // 弹框提示 是否登陆
                                        DialogUtils.showConfirmDialog(SignUpActivity.this,
                                                getString(R.string.signup_sucess_title),
                                                getString(R.string.signup_sucess_msg),
                                                DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE,
                                                new DialogUtils.DialogCallback() {
                                                    @Override
                                                    public void onNegativeButtonClicked() {
                                                        // Declining sign-in still goes to
                                                        // NavigationActivity, section 2, without a session.
                                                        // CLEAR_TOP removes activities above an existing
                                                        // NavigationActivity in the task.
                                                        Intent intent = new Intent(SignUpActivity.this,
                                                                NavigationActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.putExtra("section", 2);
                                                        startActivity(intent);
                                                    }

                                                    // Accepting signs in with the number and password
                                                    // just registered.
                                                    @Override
                                                    public void onPositiveButtonClicked() {
                                                        // 登陆
                                                        signIn(mobile, passwd);
                                                    }

                                                    @Override
                                                    public void onItemClickedListener(CharSequence name, int position) {

                                                    }
                                                });
                                    } else {
                                        Toast.makeText(SignUpActivity.this,
                                                R.string.server_error, Toast.LENGTH_SHORT).show();
                                        YizuLog.d(MODULE, "Error: " + response.body().getErrorcode());
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    Toast.makeText(SignUpActivity.this,
                                            R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(this, R.string.passwd_not_same, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the agreement screen; the wizard stays on its current page underneath.
     */
    @OnClick(R.id.user_agreement)
    public void userAgreement(View v) {
        UserAgreementActivity.start(this);
    }

    /**
     * Back steps through the wizard pages. Only page 0 leaves the activity. Moving back to page 0
     * also animates the icon to X through onPageSelected. The button gets its first label back.
     */
    @Override
    public void onBackPressed() {
        int currentPage = viewPager.getCurrentItem();
        if (currentPage > 0) {
            viewPager.setCurrentItem(currentPage-1, true);
            nextBtn.setText("下一步");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem only
     * when a page has none. That is why onClickNextButton reads fragments through instantiateItem
     * rather than getItem.
     */
    public class SignPagerAdapter extends FragmentPagerAdapter {
        public SignPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0, and any position outside 1 and 2, gets the step 1 fragment.
            Fragment fragment;
            switch(position) {
                case 1: {
                    fragment = new SignUpStep2Fragment();
                    break;
                }
                case 2: {
                    fragment = new SignUpStep3Fragment();
                    break;
                }
                default:
                    fragment = new SignUpStep1Fragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the three cases handled in getItem and onClickNextButton.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the device's default locale; positions past 2 return
            // null.
            Locale l = Locale.getDefault();
            String s;
            switch (position) {
                case 0:
                    s = getString(R.string.title_section1).toUpperCase(l);
                    break;
                case 1:
                    s = getString(R.string.title_section2).toUpperCase(l);
                    break;
                case 2:
                    s = getString(R.string.title_section3).toUpperCase(l);
                    break;
                default:
                    s = null;
                    break;
            }

            return s;
        }
    }

    /**
     * Returns the number read by the last page 0 press, or null before any press.
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * On success the reply is handed to User.getInstance().signInViaNetwork before
     * NavigationActivity opens on section 2, the same target the dialog's decline button uses.
     */
    private void signIn(String user, String passwd) {
        RetrofitUtils.createApi(AccountService.class)
                .userSignIn(user, "0", passwd, "")
                .enqueue(new Callback<SigninResponse>() {
                    @Override
                    public void onResponse(Response<SigninResponse> response, Retrofit retrofitInstance) {
                        if (response.body() == null) {
                            Toast.makeText(SignUpActivity.this,
                                    R.string.server_error, Toast.LENGTH_SHORT).show();
                        } else if (response.body().isSuccess()) {
                            YizuLog.i("SignUp", "login");

                            User.getInstance().signInViaNetwork(SignUpActivity.this, response.body());

                            Intent intent = new Intent(SignUpActivity.this, NavigationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("section", 2);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SignUpActivity.this,
                                    R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(SignUpActivity.this,
                                R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The four values are in dp and go through DensityUtils.dp2px before being applied. A view
     * whose layout params carry no margins is left unchanged, and requestLayout makes the new
     * margins take effect.
     */
    void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            Context mContext = v.getContext();
            l = DensityUtils.dp2px(mContext, l);
            t = DensityUtils.dp2px(mContext, t);
            r = DensityUtils.dp2px(mContext, r);
            b = DensityUtils.dp2px(mContext, b);

            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
