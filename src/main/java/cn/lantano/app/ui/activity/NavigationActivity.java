/*
 * Hosts three swipeable pages under a bar of three tab buttons, where each button jumps the pager
 * to its page and each tab has a cover view that fades in as its page comes into view. The pager
 * adapter creates or recovers the three fragments and stores them in fields. The scroll listener
 * reads those fields to cross-fade the page views along with the covers, and the back-key handler
 * reads the house list field to hand it back presses. The intent extra "section" picks the opening
 * page, and a second back press within two seconds finishes the activity and ends the process.
 */
package cn.lantano.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.adapter.CitySpinnerAdapter;
import cn.lantano.app.ui.fragment.HouseListFragment;
import cn.lantano.app.ui.fragment.MyAccountFragment;
import cn.lantano.app.ui.fragment.PublishListFragment;
import cn.lantano.app.utils.GlobalSettings;

import java.util.Arrays;
import java.util.Locale;

public class NavigationActivity extends AppCompatActivity {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager mViewPager;

    /**
     * Set by SectionsPagerAdapter when the pager creates or restores each page, and null until
     * then; the scroll listener skips a null one.
     */
    HouseListFragment houseListFragment;
    PublishListFragment publishListFragment;
    MyAccountFragment myAccountFragment;

    /**
     * Filled by NavigationActivity$$ViewBinder during ButterKnife.bind, which fails if any of
     * these ids is missing from the layout.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.tab_btn_1_cover) View tabBtn1Cover;
    @Bind(R.id.tab_btn_2_cover) View tabBtn2Cover;
    @Bind(R.id.tab_btn_3_cover) View tabBtn3Cover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Must follow setContentView, since binding looks the ids up in the inflated layout, and
        // must precede setSupportActionBar, which needs toolbar set.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // An empty string keeps the activity label out of the toolbar.
        setTitle("");

        // Set up city spinner
        Spinner citySpinner = (Spinner) toolbar.findViewById(R.id.city_spinner);
        CitySpinnerAdapter adapter = new CitySpinnerAdapter();
        // Arrays.asList wraps GlobalSettings.CITY_LIST as a fixed-size list without copying the
        // array.
        adapter.setCityList(Arrays.asList(GlobalSettings.CITY_LIST));
        citySpinner.setAdapter(adapter);

        // Set up the ViewPager with the sections adapter.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit equal to the page count keeps all three fragments and their views alive, so the
        // scroll listener can fade any of them and the back handler can reach the house list from
        // every page.
        mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page index and positionOffset the fraction shown of the
                // next page, so their sum runs from 0 to 2 across the three pages; whole values
                // snap to exactly one visible cover and page, and between them only the two
                // neighbours cross-fade. For example, position 0 with offset 0.25 gives cover 1
                // alpha 0.75 and cover 2 alpha 0.25, while position 1 with offset 0.4 gives cover
                // 2 alpha 0.6 and cover 3 alpha 0.4.
                if (position + positionOffset == 0) {
                    NavigationActivity.this.tabBtn1Cover.setAlpha(1f);
                    NavigationActivity.this.tabBtn2Cover.setAlpha(0f);
                    NavigationActivity.this.tabBtn3Cover.setAlpha(0f);
                    setFragmentAlpha(houseListFragment, 1f);
                    setFragmentAlpha(publishListFragment, 0f);
                    setFragmentAlpha(myAccountFragment, 0f);
                } else if (position + positionOffset < 1) {
                    NavigationActivity.this.tabBtn1Cover.setAlpha(1 - positionOffset);
                    NavigationActivity.this.tabBtn2Cover.setAlpha(position + positionOffset);
                    setFragmentAlpha(houseListFragment, 1 - positionOffset);
                    setFragmentAlpha(publishListFragment, position + positionOffset);
                } else if (position + positionOffset == 1) {
                    NavigationActivity.this.tabBtn1Cover.setAlpha(0f);
                    NavigationActivity.this.tabBtn2Cover.setAlpha(1f);
                    NavigationActivity.this.tabBtn3Cover.setAlpha(0f);
                    setFragmentAlpha(houseListFragment, 0f);
                    setFragmentAlpha(publishListFragment, 1f);
                    setFragmentAlpha(myAccountFragment, 0f);
                } else if (position + positionOffset < 2) {
                    NavigationActivity.this.tabBtn2Cover.setAlpha(1 - positionOffset);
                    NavigationActivity.this.tabBtn3Cover.setAlpha(position + positionOffset - 1);
                    setFragmentAlpha(publishListFragment, 1 - positionOffset);
                    setFragmentAlpha(myAccountFragment, position + positionOffset - 1);
                } else if (position + positionOffset == 2) {
                    NavigationActivity.this.tabBtn1Cover.setAlpha(0f);
                    NavigationActivity.this.tabBtn2Cover.setAlpha(0f);
                    NavigationActivity.this.tabBtn3Cover.setAlpha(1f);
                    setFragmentAlpha(houseListFragment, 0f);
                    setFragmentAlpha(publishListFragment, 0f);
                    setFragmentAlpha(myAccountFragment, 1f);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Skips pages the adapter has not created yet, whose fields are still null.
            private void setFragmentAlpha(Fragment fragment, float alpha) {
                if (fragment != null) {
                    fragment.getView().setAlpha(alpha);
                }
            }
        });

        // Defaults to the first page when the extra is absent; ViewPager clamps an out-of-range
        // value to the nearest valid page.
        int section = getIntent().getIntExtra("section", 0);
        mViewPager.setCurrentItem(section, true);

        User.getInstance().signInViaCache(this);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The fragment manager given here owns the page fragments and keeps them across activity
         * recreation.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call replaces the matching field, and instantiateItem does the same for restored
         * fragments, so the fields point at the fragments the pager holds. Any position other than
         * 1 or 2 yields the house list.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 1:
                    publishListFragment = new PublishListFragment();
                    fragment = publishListFragment;
                    break;
                case 2:
                    myAccountFragment = new MyAccountFragment();
                    fragment = myAccountFragment;
                    break;
                default:
                    houseListFragment = new HouseListFragment();
                    fragment = houseListFragment;
                    break;
            }
            return fragment;
        }

        /**
         * A recreated activity gets back the fragments the system restored without a getItem call,
         * so the fields are set here from the fragment the pager gets for each position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass reuses a fragment already in the manager for this position and calls
            // getItem only when none is found, so the casts rely on the same position-to-type
            // mapping as getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 1:
                    publishListFragment = (PublishListFragment) fragment;
                    break;
                case 2:
                    myAccountFragment = (MyAccountFragment) fragment;
                    break;
                default:
                    houseListFragment = (HouseListFragment) fragment;
                    break;
            }
            return fragment;
        }

        /**
         * Must stay in step with the three cases in getItem and instantiateItem and with the 0 to
         * 2 range handled by onPageScrolled.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 leave the title null.
            String title = null;
            // Uppercasing follows the device's default locale rules.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    title = getString(R.string.title_section1).toUpperCase(l);
                    break;
                case 1:
                    title = getString(R.string.title_section2).toUpperCase(l);
                    break;
                case 2:
                    title = getString(R.string.title_section3).toUpperCase(l);
                    break;
            }
            return title;
        }
    }

    @OnClick(R.id.tab_btn_1)
    void showFragment1(View view) {
        // A smooth scroll, so onPageScrolled reports the intermediate offsets and the covers fade
        // instead of jumping.
        mViewPager.setCurrentItem(0, true);
    }

    @OnClick(R.id.tab_btn_2)
    void showFragment2(View view) {
        mViewPager.setCurrentItem(1, true);
    }

    @OnClick(R.id.tab_btn_3)
    void showFragment3(View view) {
        mViewPager.setCurrentItem(2, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key going down is handled here; any other key or action falls through to the
        // default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // On the first page the house list's expandTabView gets the back press first; if it
            // reports handling it, the press is consumed and the exit timer is left unchanged.
            if (mViewPager.getCurrentItem() == 0) {
                if (houseListFragment.expandTabView.onPressBack()) {
                    return true;
                }
            }
            // A press more than 2000 ms after the last hint shows the hint again and restarts the
            // window, while one within it finishes the activity and exits the process. For
            // example, presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms
            // only show the hint twice.
            if((System.currentTimeMillis()-exitTime) > 2000){
                Toast.makeText(this, R.string.double_back_exit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
