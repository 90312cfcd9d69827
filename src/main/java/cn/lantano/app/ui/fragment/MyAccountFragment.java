package cn.lantano.app.ui.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.activity.AccountInfoActivity;
import cn.lantano.app.ui.activity.SettingsActivity;
import cn.lantano.app.ui.activity.SignInActivity;
import cn.lantano.app.ui.activity.SignUpActivity;
import cn.lantano.app.utils.YizuLog;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Account tab. Signed-in state picks the placeholder portrait when the view is created, and is read
 * again on every resume: signed in, it shows the name and hides the sign-in/sign-up row; signed
 * out, the reverse.
 */
public class MyAccountFragment extends Fragment {

    private final String MODULE = "MyAccount";

    @Bind(R.id.account_photo)SimpleDraweeView accountPhoto;
    @Bind(R.id.account_name)TextView accountName;
    @Bind(R.id.account_sign)LinearLayout accountSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myaccount, container, false);
        ButterKnife.bind(this, rootView);

        // Set rounded corners
        RoundingParams roundParams = RoundingParams.asCircle();
        // The hierarchy is built in code so the loaded portrait is drawn as a circle and
        // center-cropped. The placeholder gets its scale type separately below.
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setRoundingParams(roundParams).build();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        Drawable portrait;

        // onResume sets the name and sign row, also for a sign-in or sign-out while this view
        // exists.
        if (User.getInstance().isLogin()) {
            portrait = getResources().getDrawable(
                    User.getInstance().getDefaultPortrait());
        } else {
            portrait = getResources().getDrawable(R.drawable.ic_profile_nogender);
        }

        // This default portrait shows until onResume sets a URI, and remains if the user has none.
        hierarchy.setPlaceholderImage(portrait, ScalingUtils.ScaleType.CENTER_CROP);
        accountPhoto.setHierarchy(hierarchy);

        return rootView;
    }

    /**
     * Runs after onCreateView and on every return to the foreground, so a sign-in, sign-out or
     * portrait changed elsewhere shows. An empty string means no portrait and keeps the
     * placeholder.
     * getPortrait must not return null.
     */
    @Override
    public void onResume() {
        super.onResume();
        accountName.setVisibility(User.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        accountSign.setVisibility(User.getInstance().isLogin() ? View.GONE : View.VISIBLE);
        if (User.getInstance().isLogin()) {
            YizuLog.i(MODULE, "Already loged in.");
            accountName.setText(User.getInstance().getUsername());
            if (!User.getInstance().getPortrait().equals("")) {
                accountPhoto.setImageURI(Uri.parse(User.getInstance().getPortrait()));
            }
        }
    }

    /**
     * Signed in, this opens the account details; otherwise it opens sign-in.
     */
    @OnClick(R.id.account_photo)
    void showUserInfo(View v) {
        if (User.getInstance().isLogin()) {
            AccountInfoActivity.start(v.getContext());
        } else {
            SignInActivity.start(v.getContext());
        }
    }

    @OnClick(R.id.settings)
    void showSettings(View v) {
        SettingsActivity.start(v.getContext());
    }

    @OnClick(R.id.sign_in_button)
    void signIn(View v) {
        SignInActivity.start(v.getContext());
    }

    @OnClick(R.id.sign_up_button)
    void signUp(View v) {
        SignUpActivity.start(v.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, so no view may be touched after this.
        ButterKnife.unbind(this);
    }
}
