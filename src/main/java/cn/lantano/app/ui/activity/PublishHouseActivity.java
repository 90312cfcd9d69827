/*
 * Runs a four-page wizard for publishing a house listing. A ViewPager holds one fragment per step,
 * and a row of step icons, bars and labels mirrors progress. The floating button advances only
 * after the current step's fragment passes checkAndSave. On the last page it opens a confirm
 * dialog whose positive answer hands a SharedPreferences store and the user token to
 * PublishOperations, which reports back through onSuccess or onFailure. The intent extras "type"
 * and "step" decide the starting page, whether the welcome overlay shows and which store is
 * published; type -1 marks editing an existing listing. Back steps the pager backward, then
 * reopens the welcome overlay or leaves.
 */
package cn.lantano.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.fragment.PublishHouseStep1Fragment;
import cn.lantano.app.ui.fragment.PublishHouseStep2Fragment;
import cn.lantano.app.ui.fragment.PublishHouseStep3Fragment;
import cn.lantano.app.ui.fragment.PublishHouseStep4Fragment;
import cn.lantano.app.ui.fragment.PublishOperations;
import cn.lantano.app.ui.misc.MaterialMenuDrawable;
import cn.lantano.app.ui.view.ScrollableViewPager;
import cn.lantano.app.utils.DensityUtils;
import cn.lantano.app.utils.DialogUtils;
import cn.lantano.app.utils.PublishCallback;
import cn.lantano.app.utils.YizuLog;

import java.util.List;

public class PublishHouseActivity extends AppCompatActivity implements PublishCallback {
    /**
     * Tag passed to every YizuLog call in this class.
     */
    private static final String MODULE = "PUBLISH";

    MaterialMenuDrawable backDrawable;    //actionBar返回按钮
    MaterialMenuDrawable fabDrawable; //右下返回/下一步按钮

    /**
     * Created in onCreate; its fixed count of four is why the page listener and onClickNextButton
     * treat index 3 as the last page.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Assigned only when the user confirms publishing, picked between the published and
     * unpublished stores by the type extra.
     */
    private SharedPreferences publishPrefs;
    /**
     * Intent extras, null when launched through start(); the same bundle is given as arguments to
     * each step fragment and is checked for type -1 in the back and publish handling.
     */
    private Bundle extraInfo;

    @Bind(R.id.toolbar) Toolbar toolbar;

    @Bind(R.id.pager) ScrollableViewPager pager;
    @Bind(R.id.next_button) FloatingActionButton nextButton;

    //step
    @Bind(R.id.welcome_header) LinearLayout welcomeHeader;
    /**
     * Together with welcomeHeader this forms the welcome overlay, which is moved out of view in
     * opposite vertical directions.
     */
    @Bind(R.id.welcome_tailor) RelativeLayout welcomeTailor;
    @Bind(R.id.step_1_icon) TextView step1Icon;
    /**
     * Bar n sits between step n and step n+1 and is selected together with the icon of step n+1.
     */
    @Bind(R.id.step_1_bar) View step1Bar;
    @Bind(R.id.step_2_icon) TextView step2Icon;
    @Bind(R.id.step_2_bar) View step2Bar;
    @Bind(R.id.step_3_icon) TextView step3Icon;
    @Bind(R.id.step_3_bar) View step3Bar;
    //step4 icon 加了文字 所以为什么没有bar
    @Bind(R.id.step_4_icon) TextView step4Icon;
    //step Label
    @Bind(R.id.step_1_text) TextView step1Text;
    @Bind(R.id.step_2_text) TextView step2Text;
    @Bind(R.id.step_3_text) TextView step3Text;
    @Bind(R.id.step_4_text) TextView step4Text;

    /**
     * Launches without extras, so the wizard opens on the welcome overlay at page 0 and later
     * publishes from the unpublished store.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, PublishHouseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_house);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        //initial actionbar
        backDrawable = new MaterialMenuDrawable(this, getResources().getColor(R.color.md_black), MaterialMenuDrawable.Stroke.THIN, 500);
        // The back icon starts as X; it becomes ARROW once the overlay is dismissed or page 0 is
        // left, and X again on the way back.
        backDrawable.setIconState(MaterialMenuDrawable.IconState.X);
        toolbar.setNavigationIcon(backDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the toolbar icon follows the same page-by-page
                // back logic as the system button.
                onBackPressed();
            }
        });

        // Create the adapter that will return a fragment for each of the four
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        pager.setAdapter(mSectionsPagerAdapter);
        pager.setScanScroll(false);
        // 8 dp converted to pixels for the gap between pages.
        pager.setPageMargin(DensityUtils.dp2px(this, 8));
        //update step icons and FAB icon on page change
        pager.addOnPageChangeListener(pagerChangeListener);

        //initial FAB button
        fabDrawable = new MaterialMenuDrawable(this, getResources().getColor(R.color.md_white), MaterialMenuDrawable.Stroke.THIN, DensityUtils.dp2px(this, 1), 500);
        // ARROW_REVERSE is the "next" look; pagerChangeListener switches it to CHECK on the last
        // page and back when that page is left.
        fabDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW_REVERSE);
        nextButton.setImageDrawable(fabDrawable);

        Intent intent = getIntent();
        // getExtras returns null when no extras were set, as with start(); the block below is then
        // skipped and the welcome overlay stays at page 0.
        extraInfo = intent.getExtras();

        YizuLog.d(MODULE, "extra: "+extraInfo);
        if(extraInfo != null){
            // -9999 only marks a missing type so it can never match -1; a missing step counts as
            // 0.
            int type = extraInfo.getInt("type", -9999);
            int step = extraInfo.getInt("step", 0);
            // Step 0 means either editing a published listing (type -1) or resuming a draft, whose
            // saved current_step is read from the unpublished store.
            if(step == 0){
                if(type == -1){
                    // Index 0 falls into the default branch of updateStepIcons, which selects the
                    // step 1 icon and label.
                    updateStepIcons(0, true);
                    // Shifting the header up and the tailor down by the full display height puts
                    // the overlay out of view without animation, so an edited listing opens
                    // straight on the form.
                    int height = getWindowManager().getDefaultDisplay().getHeight();
                    welcomeHeader.setY(-height);
                    welcomeTailor.setY(height);
                    backDrawable.animateIconState(MaterialMenuDrawable.IconState.X);
                    pager.setCurrentItem(step);
                }else{
                    //未发布
                    step = User.getInstance().getUnPublishSharedPref(this).getInt("current_step", 0);
                }
            }
            // A resumed step from 1 to 4 marks every indicator before it. For example, step 3 runs
            // i = 0, 1, 2 and selects steps 1 to 3 with bars 1 and 2. The page listener only
            // updates the single index it lands on, so earlier steps must be set here. Step 4
            // exceeds the last index 3, and ViewPager clamps it to the final page. Values outside
            // 1..4 leave the overlay showing.
            if(step > 0 && step <= 4){
                for(int i = 0; i < step; i++){
                    updateStepIcons(i, true);
                }
                //hide start welcome
                int height = getWindowManager().getDefaultDisplay().getHeight();
                welcomeHeader.setY(-height);
                welcomeTailor.setY(height);
                // Set without animation because the overlay is already hidden; onBackPressed
                // relies on ARROW at page 0 to know the overlay can be brought back.
                backDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW);
                pager.setCurrentItem(step);
            }
        }
    }


    /**
     * Keeps the step indicators and FAB icon in line with the selected page, using prevSelected to
     * tell the direction of each change.
     */
    ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

        // Starts at 0 to match the pager's first page.
        int prevSelected = 0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Moving back clears the indicator of the page being left, and moving forward sets the
            // one of the page reached. For example, going from 2 to 1 calls updateStepIcons(2,
            // false), unselecting step 3's icon and label and bar 2. Only one index is updated per
            // change.
            if(prevSelected != position){
                if(prevSelected > position){
                    updateStepIcons(prevSelected, false);
                }else{
                    updateStepIcons(position, true);
                }
                //check if last
                if(position == pager.getAdapter().getCount()-1){
                    fabDrawable.animateIconState(MaterialMenuDrawable.IconState.CHECK);
                }else if(prevSelected == pager.getAdapter().getCount()-1){
                    fabDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW_REVERSE);
                }
                prevSelected = position;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Position p selects or clears step p+1's icon and label and the bar leading to it. Position 0
     * and any value outside 1..3 take the default branch, which always selects step 1 whatever
     * active is, so step 1's indicator is never cleared here.
     */
    private void updateStepIcons(int position, boolean active) {

        switch (position){
            case 1:
                step2Icon.setSelected(active);
                step1Bar.setSelected(active);
                step2Text.setSelected(active);
                break;
            case 2:
                step3Icon.setSelected(active);
                step2Bar.setSelected(active);
                step3Text.setSelected(active);
                break;
            case 3:
                step4Icon.setSelected(active);
                step3Bar.setSelected(active);
                step4Text.setSelected(active);
                break;
            default:
                step1Icon.setSelected(true);
                step1Text.setSelected(true);
                break;
        }
    }

    /**
     * Advances only if the current page's fragment accepts its input. checkAndSave is called on
     * the matching instance found among the fragments held by the support FragmentManager, and the
     * pager moves on with animation when it returns true.
     */
    @OnClick(R.id.next_button) void onClickNextButton(View view){
        int current = pager.getCurrentItem();
        YizuLog.d(MODULE, "To next, current page:"+current);
        switch (current){
            case 0:     //step 1
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                // Leaving page 0 turns the X icon into the back arrow.
                if(backDrawable.getIconState() == MaterialMenuDrawable.IconState.X){
                    backDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                }
                //check before next
                for(int i=0; i<fragmentList.size(); i++){
                    if(fragmentList.get(i) instanceof PublishHouseStep1Fragment){
                        PublishHouseStep1Fragment fragmentStep1 = ((PublishHouseStep1Fragment)fragmentList.get(i));
                        if(fragmentStep1.checkAndSave()) pager.setCurrentItem(current+1, true);
                    }
                }
                break;
            case 1:     //step 2
                int[] coords = new int[2];
                welcomeHeader.getLocationInWindow(coords);
                welcomeTailor.getLocationInWindow(coords);
                //check before next
                fragmentList = getSupportFragmentManager().getFragments();
                for(int i = 0; i < fragmentList.size(); i++){
                    if(fragmentList.get(i) instanceof PublishHouseStep2Fragment){
                        PublishHouseStep2Fragment fragmentStep2 = ((PublishHouseStep2Fragment)fragmentList.get(i));
                        if(fragmentStep2.checkAndSave()) pager.setCurrentItem(current+1, true);
                    }
                }
                break;
            case 2:
                //check before next
                fragmentList = getSupportFragmentManager().getFragments();
                for(int i = 0; i < fragmentList.size(); i++){
                    if(fragmentList.get(i) instanceof PublishHouseStep3Fragment){
                        PublishHouseStep3Fragment fragmentStep3 = ((PublishHouseStep3Fragment) fragmentList.get(i));
                        if(fragmentStep3.checkAndSave()) pager.setCurrentItem(current+1, true);
                    }
                }
                break;
            case 3:     //publish -> confirm and create
                fragmentList = getSupportFragmentManager().getFragments();
                for(int i = 0; i < fragmentList.size(); i++){
                    if(fragmentList.get(i) instanceof PublishHouseStep4Fragment){
                        PublishHouseStep4Fragment fragmentStep4 = ((PublishHouseStep4Fragment) fragmentList.get(i));
                        // The break ends the search after the first step 4 fragment that passes,
                        // so the dialog opens once; publishing itself happens only from the
                        // dialog.
                        if(fragmentStep4.checkAndSave()){
                            showPublishConfirmDialog();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Dismisses the welcome overlay over 300 ms: the header slides up by its own height plus the
     * toolbar's, and the tailor slides down by its own height.
     */
    @OnClick(R.id.pre_start_btn) void onClickStart(View view){
        ViewCompat.animate(welcomeHeader).translationY(-welcomeHeader.getHeight()-toolbar.getHeight()).setDuration(300).start();
        ViewCompat.animate(welcomeTailor).translationY(welcomeTailor.getHeight()).setDuration(300).start();
        step1Icon.setSelected(true);
        step1Text.setSelected(true);
        // ARROW here is what onBackPressed checks on page 0 to slide the overlay back in.
        backDrawable.animateIconState(MaterialMenuDrawable.IconState.ARROW);
    }

    @Override
    public void onBackPressed() {
        int currentItem = pager.getCurrentItem();
        YizuLog.d(MODULE, "Back, current:"+currentItem);
        // Any later page goes back one page; the page listener then clears the indicator of the
        // page left.
        if(currentItem > 0){
            pager.setCurrentItem(currentItem - 1, true);
            // Returning from page 1 to page 0 in edit mode restores X, as there is no welcome
            // overlay to go back to; getInt without a default yields 0 for a missing type, which
            // is not -1.
            if(currentItem == 1){
                if(extraInfo != null && extraInfo.getInt("type") == -1 ){
                    backDrawable.animateIconState(MaterialMenuDrawable.IconState.X);
                }
            }
        }else{
            if(currentItem == 0){
                //show quit dialog
                if(extraInfo != null && extraInfo.getInt("type") == -1){
                    DialogUtils.showConfirmDialog(this, getResources().getString(R.string.pub_exit_audit_edit_title),
                            getResources().getString(R.string.pub_exit_audit_edit_content), DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                                @Override
                                public void onPositiveButtonClicked() {
                                    PublishHouseActivity.super.onBackPressed();
                                }
                                @Override
                                public void onNegativeButtonClicked() {}
                                @Override
                                public void onItemClickedListener(CharSequence item, int position) {}
                            });
                }else{
                    //clicked icon backdrawable
                    if(backDrawable.getIconState() == MaterialMenuDrawable.IconState.ARROW){
                        backDrawable.animateIconState(MaterialMenuDrawable.IconState.X);
                        ViewCompat.animate(welcomeHeader).translationY(0).setDuration(300).start();
                        ViewCompat.animate(welcomeTailor).translationY(0).setDuration(300).start();
                    }else{
                        //在第一页 按系统返回
                        super.onBackPressed();
                    }
                }
            }else{
                super.onBackPressed();
            }
        }

    }

    private void showPublishConfirmDialog() {
        DialogUtils.showConfirmDialog(this, getString(R.string.publish_title), getString(R.string.pub_confirm),
                DialogUtils.ButtonSettings.POSITIVE_AND_NEGATIVE, new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Type -1 publishes from the published-listing store; any other or missing
                        // type publishes from the unpublished draft store, the same one onCreate
                        // reads current_step from.
                        if(extraInfo != null && extraInfo.getInt("type", -9999) == -1){
                            publishPrefs = User.getInstance().getPublishedSharedPref(PublishHouseActivity.this);
                        }else{
                            publishPrefs = User.getInstance().getUnPublishSharedPref(PublishHouseActivity.this);
                        }
                        PublishOperations publishOperations = new PublishOperations(PublishHouseActivity.this, publishPrefs, User.getInstance().getToken());
                        // The activity registers itself so onSuccess can finish it once sending
                        // completes.
                        publishOperations.setPublishCallback(PublishHouseActivity.this);
                        publishOperations.sendPublishData();
                    }
                    @Override
                    public void onNegativeButtonClicked() {}
                    @Override
                    public void onItemClickedListener(CharSequence item, int position) {}
                }
        );
    }

    @Override
    public void onSuccess() {
        // PublishOperations returns to the listings tab; the wizard is done.
        finish();
    }

    @Override
    public void onFailure() {
        // PublishOperations itself offers retry or later.
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every step fragment gets the same extras bundle as arguments, possibly null.
         * FragmentPagerAdapter calls getItem only for positions without an attached fragment, so a
         * page's fragment is reused when revisited.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position){
                case 1:
                    fragment = new PublishHouseStep2Fragment();
                    fragment.setArguments(extraInfo);
                    break;
                case 2:
                    fragment = new PublishHouseStep3Fragment();
                    fragment.setArguments(extraInfo);
                    break;
                case 3:
                    fragment = new PublishHouseStep4Fragment();
                    fragment.setArguments(extraInfo);
                    break;
                // Position 0 and any unexpected position build the step 1 fragment.
                default:
                    fragment = new PublishHouseStep1Fragment();
                    fragment.setArguments(extraInfo);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four pages; other code treats index 3 as the last page.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Stays null for any position outside 0..3.
            String title = null;
            switch (position){
                case 0:
                    title = getString(R.string.pub_rent_title);
                    break;
                case 1:
                    title = getString(R.string.pub_house_title);
                    break;
                case 2:
                    title = getString(R.string.pub_rent_title);
                    break;
                case 3:
                    title = getString(R.string.pub_space_title);
                    break;
            }

            return title;

        }

    }
}
