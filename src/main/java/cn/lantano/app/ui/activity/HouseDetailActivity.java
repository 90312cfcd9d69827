/*
 * Shows one house listing, fetched by the houseId intent extra, and lets a logged-in user reach
 * the renter's phone number. onCreate shows a loading dialog, binds the views, adjusts the layout
 * and system bars by platform version, and then calls requestHouseDetail. A successful response
 * goes to updateUI, which fills every section, stores fyId and hands the photos to
 * initSliderLayout, and that method closes the dialog one second later. A failed request shows
 * networkTip with a retry listener that reopens the dialog and requests again. Between onResume
 * and onPause a connectivity receiver switches networkTip to a no-network message. The call button
 * uses fyId and the user token to fetch the number, then offers dial, SMS or copy.
 */
package cn.lantano.app.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.HouseDetail;
import cn.lantano.app.model.Room;
import cn.lantano.app.model.User;
import cn.lantano.app.model.response.HouseDetailResponse;
import cn.lantano.app.model.response.RenterContactResponse;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.network.SearchService;
import cn.lantano.app.ui.view.CustomSliderLayout;
import cn.lantano.app.ui.view.ExtendedScrollView;
import cn.lantano.app.ui.view.FlowLayout;
import cn.lantano.app.utils.DensityUtils;
import cn.lantano.app.utils.DialogUtils;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.r0adkll.postoffice.model.Delivery;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class HouseDetailActivity extends AppCompatActivity {

    private static final String MODULE = "HouseDetail";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.header)
    RelativeLayout header;

    @Bind(R.id.coordinator_layout)
    ViewGroup coordinatorLayout;

    @Bind(R.id.scrollview)
    ExtendedScrollView scrollview;

    @Bind(R.id.status_bar)
    View statusBar;

    @Bind(R.id.appbar)
    LinearLayout appbar;

    @Bind(R.id.slider)
    CustomSliderLayout slider;

    @Bind(R.id.rooms_wrap)
    LinearLayout roomsWrap;

    @Bind(R.id.call_button_container)
    LinearLayout callButtonContainer;

    @Bind(R.id.network_tip)
    TextView networkTip;

    /**
     * The filter and receiver are built once in onCreate. They are registered on every onResume
     * and unregistered on every onPause.
     */
    private IntentFilter intentFilter;

    private NetworkStateReceiver networkStateReceiver;

    // 标题
    @Bind(R.id.loupan_name)
    TextView loupanName;

    //区域
    @Bind(R.id.district)
    TextView district;

    // 价格
    @Bind(R.id.price)
    TextView price;

    //特点标签
    @Bind(R.id.house_tag)
    FlowLayout house_tag;

    //房主姓名
    @Bind(R.id.detail_renter_name)
    TextView renterName;

    //房主类型
    @Bind(R.id.renter_type)
    TextView renterType;

    // 发布时间
    @Bind(R.id.publish_time)
    TextView publishTime;

    @Bind(R.id.certification)
    TextView mobCertify;

    //房主头像
    @Bind(R.id.renter_portrait)
    SimpleDraweeView renterPortrait;

    //房型
    @Bind(R.id.house_type)
    TextView houseType;

    //面积
    @Bind(R.id.building_area)
    TextView buildingArea;

    //朝向
    @Bind(R.id.house_direction)
    TextView houseDirection;

    //楼层
    @Bind(R.id.house_floor)
    TextView houseFloor;

    //出租方式
    @Bind(R.id.rent_type)
    TextView rentType;

    //支付方式
    @Bind(R.id.pay_method)
    TextView payMethod;

    //可入住时间标签包裹
    @Bind(R.id.available_time_wrap)
    LinearLayout availableTimeWrap;

    //可入住时间
    @Bind(R.id.available_time)
    TextView availableTime;

    //最短租期
    @Bind(R.id.least_period)
    TextView leastPeriod;

    //房源编号
    @Bind(R.id.fangyuan_number)
    TextView fangyuanNumber;

    //无设施默认view
    @Bind(R.id.detail_none)
    LinearLayout detailNone;

    @Bind(R.id.detail_fridge)
    LinearLayout detailFridge;

    @Bind(R.id.detail_network)
    LinearLayout detailNetwork;

    @Bind(R.id.detail_tv)
    LinearLayout detailTv;

    @Bind(R.id.detail_heater)
    LinearLayout detailHeater;

    @Bind(R.id.detail_microwave)
    LinearLayout detailMicrowave;

    @Bind(R.id.detail_water_heater)
    LinearLayout detailWaterHeater;

    @Bind(R.id.detail_washing_machine)
    LinearLayout detailWashingMachine;

    @Bind(R.id.detail_dining_table)
    LinearLayout detailDiningTable;

    @Bind(R.id.detail_sofa)
    LinearLayout detailSofa;

    @Bind(R.id.detail_gas_cooker)
    LinearLayout detailGasCooker;

    @Bind(R.id.detail_smoke_exhauster)
    LinearLayout detailSmokeExhauster;

    @Bind(R.id.detail_lift)
    LinearLayout detailLift;

    /**
     * houseId comes from the "houseId" extra and is sent as given. If the extra is missing, the
     * request is made with null.
     */
    private String houseId;

    /**
     * fyId is only assigned near the end of updateUI. Until a detail response succeeds,
     * onClickCallBtn sends null in its place.
     */
    private String fyId;

    /**
     * Created in onCreate and used by addRooms to inflate one item_room view per room.
     */
    private LayoutInflater inflater;

    /**
     * tintManager is only created below Lollipop, so on newer versions it stays null.
     */
    private SystemBarTintManager tintManager;

    /**
     * Color resource applied by setupSystemTint on pre-Lollipop devices; the default is
     * transparent. It is protected, so a subclass can set it, but the change only takes effect if
     * it is made before setupSystemTint runs in onCreate.
     */
    protected int mTintColorResId = android.R.color.transparent;

    /**
     * This field is replaced by netFailRetryClick on each retry. The callbacks always dismiss
     * whichever dialog is stored here at the time they run.
     */
    private Delivery progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSliderLayout dismisses this dialog after a successful detail response, and each
        // failure branch of requestHouseDetail dismisses it at once.
        progressDialog = DialogUtils.showLoadingDialog(this, false, getResources().getString(R.string.loading_tip));
        setContentView(R.layout.activity_house_detail);
        // Must come after setContentView, because the binder looks the ids up in the view tree
        // that setContentView creates.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 初始化数据, 和视图
        inflater = LayoutInflater.from(this);
        houseId = getIntent().getStringExtra("houseId");


        // Connectivity broadcasts drive networkTip through NetworkStateReceiver, which onResume
        // registers.
        intentFilter =new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStateReceiver = new NetworkStateReceiver();


        // Setting a listener, even an empty one, marks the scroll view as clickable, so the scroll
        // view itself takes taps on its area.
        scrollview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        toolbar.setTitleTextColor(getResources().getColor(R.color.text_primary));

        // for 4.4
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat only. Clipping is turned off so children can draw outside their bounds. The
            // status bar view is painted with the primary color, the slider is pushed down by the
            // toolbar height, and the appbar is pulled up by the status bar height. The casts
            // require the slider's parent to be a RelativeLayout and the appbar's parent to be a
            // CoordinatorLayout.
            coordinatorLayout.setClipChildren(false);
            statusBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
            lp.setMargins(0, toolbar.getLayoutParams().height, 0, 0);
            slider.setLayoutParams(lp);

            CoordinatorLayout.LayoutParams lp2 = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
            lp2.setMargins(0, -getResources().getDimensionPixelSize(R.dimen.status_bar_height), 0, 0);
            appbar.setLayoutParams(lp2);
        }

        // For 4.3
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat the window does not draw under the status bar, so the spacer view is
            // removed and only the slider needs the toolbar offset.
            statusBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slider.getLayoutParams();
            lp.setMargins(0, toolbar.getLayoutParams().height, 0, 0);
            slider.setLayoutParams(lp);
        }

        // Runs after the version branches above, which have already set up statusBar for the
        // pre-Lollipop layouts.
        setupSystemTint();

        // UI 主要内容, 房东信息, 特点标签, 出租信息, 房源属性, 设施, 对外信息
        requestHouseDetail();
    }

    /**
     * enqueue runs the request asynchronously and delivers the callbacks on the main thread, so
     * they can touch views directly. Nothing cancels the call when the activity goes away.
     */
    private void requestHouseDetail() {
        RetrofitUtils.createApi(SearchService.class).getHouseDetail(houseId).enqueue(new retrofit.Callback<HouseDetailResponse>() {
            @Override
            public void onResponse(Response<HouseDetailResponse> response, Retrofit retrofit) {
                // A null body closes the dialog and shows a toast. networkTip is left as it is, so
                // no retry tip appears in this case.
                if (response.body() == null ) {
                    progressDialog.dismissAllowingStateLoss();
                    Toast.makeText(HouseDetailActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                } else if (response.body().isSuccess()) {
                    // The dialog stays open on this path. initSliderLayout, which updateUI calls,
                    // is what dismisses it.
                    updateUI(response.body());
                } else {
                    progressDialog.dismissAllowingStateLoss();
                    // This tip is clickable to retry, unlike the null-body branch above. The text
                    // says it was a server error rather than a connection error.
                    networkTip.setText(R.string.server_error_tap_retry);
                    networkTip.setOnClickListener(netFailRetryClick);
                    networkTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // onFailure covers transport errors, such as no connection or a timeout, as
                // opposed to a response with an error body.
                t.printStackTrace();
                progressDialog.dismissAllowingStateLoss();

                networkTip.setText(R.string.connect_server_error_tap_retry);
                networkTip.setOnClickListener(netFailRetryClick);
                networkTip.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Registered in every onResume and balanced by onPause. Registering twice without
        // unregistering, or unregistering a receiver that is not registered, would throw, so the
        // two calls must stay paired.
        registerReceiver(networkStateReceiver, intentFilter);

        // give a whirl
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat this scrolls the view down 8dp and back up 500 ms after resuming, for a
            // net offset of zero. The two scrollBy calls must stay in that order and use the same
            // amount.
            scrollview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollview.scrollBy(0, DensityUtils.dp2px(HouseDetailActivity.this, 8));
                    scrollview.scrollBy(0, -DensityUtils.dp2px(HouseDetailActivity.this, 8));
                }
            }, 500);
        }

        // 动画移除, 弹出call button
        ViewCompat.animate(callButtonContainer)
                .translationY(this.getResources().getDimensionPixelSize(R.dimen.design_fab_size_normal)
                        + DensityUtils.dp2px(this, 16))
                .setDuration(0)
                .start();

        callButtonContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(callButtonContainer)
                        .translationY(0)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(500)
                        .start();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops connectivity updates while the activity is not in front, so networkTip is only
        // changed by the receiver while it is visible.
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Wired to call_button through the debouncing listener in the view binder, so quick repeat
     * taps produce one call here.
     */
    @OnClick(R.id.call_button)
    public void onClickCallBtn(View v) {
        if (!User.getInstance().isLogin()) {
            // 如果没有登录, 不能看到联系方式
            Toast.makeText(this, R.string.login_need, Toast.LENGTH_SHORT).show();

        } else {
            // fyId is empty until updateUI has run. The token is read from the User singleton at
            // the time of the tap.
            RetrofitUtils.createApi(SearchService.class).getRenterContact(
                    User.getInstance().getToken(), fyId).enqueue(new retrofit.Callback<RenterContactResponse>() {
                @Override
                public void onResponse(Response<RenterContactResponse> response, Retrofit retrofit) {
                    if (response.body() == null) {
                        Toast.makeText(HouseDetailActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    } else if (response.body().isSuccess()) {
                        showRenterMobileOperations(response.body().getMobile());
                    } else {
                        // For error codes -2000 and -2001 the local user is signed out and a toast
                        // is shown. Any other error code makes no visible change.
                        int errorCode = response.body().getErrorcode();
                        if (errorCode == -2000 || errorCode == -2001) {
                            User.getInstance().signOut(HouseDetailActivity.this);
                            Toast.makeText(HouseDetailActivity.this, R.string.login_tomeout, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Toast.makeText(HouseDetailActivity.this, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * The item position picks the action, so the order of operations has to match the cases below:
     * 0 dial, 1 SMS, 2 copy, and 3 falls into default and does nothing. mobile is shown in the
     * dialog title after the contact label.
     */
    private void showRenterMobileOperations(String mobile) {
        String[] operations = {"拨打电话", "发送短信", "复制号码", "取消"};

        DialogUtils.showListViewDialog(this, this.getString(R.string.renter_contact_operation)
                + "：" + mobile, operations, DialogUtils.ButtonSettings.NONE, new DialogUtils.DialogCallback() {
            @Override
            public void onPositiveButtonClicked() {}

            @Override
            public void onNegativeButtonClicked() {}

            @Override
            public void onItemClickedListener(CharSequence item, int position) {
                switch (position) {
                    case 0:
                        // 拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mobile));
                        startActivity(intent);
                        break;
                    case 1:
                        // 发送短信
                        intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("smsto:" + mobile));
                        startActivity(intent);
                        break;
                    case 2:
                        // 复制号码
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mobile);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * On Lollipop and later the content is laid out under the status bar with stable insets. Below
     * that, KitKat gets a translucent status bar and fitsSystemWindows, and every pre-Lollipop
     * device gets a SystemBarTintManager tinting both bars with mTintColorResId.
     */
    protected void setupSystemTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //use lollipop feature instead
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        } else { //compat with lower device
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                coordinatorLayout.setFitsSystemWindows(true);
                setTranslucentStatus(true);
            }

            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(mTintColorResId));
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_house_detail, menu);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing is handled here. The up arrow is handled by the toolbar navigation listener set
        // in onCreate.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called once per successful detail response. Views are only appended or shown here, never
     * cleared, so calling it twice would duplicate the slides, tags and rooms.
     */
    private void updateUI(HouseDetailResponse response) {

        // 轮播
        initSliderLayout(slider, response.getAllPhotos());
        HouseDetail houseDetail = response.getHouseDetail();

        // 头部
        loupanName.setText(houseDetail.getLoupanName());
        toolbar.setTitle(houseDetail.getLoupanName());
        // Shows the district and the street joined by a hyphen, e.g. "A-B".
        district.setText(houseDetail.getLoupanDistrict() + "-" + houseDetail.getLoupanStreet());
        price.setText(houseDetail.getRental());

        // 特点标签
        addFeatureLabel(house_tag, Arrays.asList(houseDetail.getTag().split(",")));

        renterName.setText(houseDetail.getRenterName());
        renterType.setText(houseDetail.getRenterType());
        publishTime.setText(houseDetail.getRecordedTime());
        if (houseDetail.getMobileVerified()) {
            mobCertify.setText("手机认证");
        } else {
            mobCertify.setText("未认证");
        }

        // Builds a circular, center-cropped hierarchy for the portrait. Gender 1 gets
        // ic_profile_male, 2 gets ic_profile_female, and any other value gets ic_profile_nogender.
        // The placeholder stays visible when the picture URL is null or empty, because setImageURI
        // is skipped then.
        RoundingParams roundParams = RoundingParams.asCircle();
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder.setRoundingParams(roundParams).build();

        Drawable portraitHolder;
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        if (houseDetail.getRenterGender() == 1) {
            portraitHolder = getResources().getDrawable(R.drawable.ic_profile_male);

        } else if (houseDetail.getRenterGender() == 2) {
            portraitHolder = getResources().getDrawable(R.drawable.ic_profile_female);

        } else {
            portraitHolder = getResources().getDrawable(R.drawable.ic_profile_nogender);
        }
        hierarchy.setPlaceholderImage(portraitHolder, ScalingUtils.ScaleType.CENTER_CROP);
        renterPortrait.setHierarchy(hierarchy);
        String portrait = houseDetail.getUserPicture();
        if (portrait != null && !portrait.equals("")) {
            renterPortrait.setImageURI(Uri.parse(portrait));
        }

        // 房型信息
        houseType.setText(houseDetail.getHouseType());
        buildingArea.setText(houseDetail.getArea());
        houseDirection.setText(houseDetail.getDirection());
        houseFloor.setText(houseDetail.getFloor());

        // 出租房信息
        rentType.setText(houseDetail.getRentTypeDisplay());
        payMethod.setText(houseDetail.getPayMethod());
        // With rentType 0 the house-level available time is shown. With 1 it is hidden, and
        // addRooms shows a time per room instead. Any other value leaves the wrap as the layout
        // defines it.
        if (houseDetail.getRentType() == 0) {
            availableTimeWrap.setVisibility(View.VISIBLE);
            availableTime.setText(houseDetail.getAvailableTime());
        } else if (houseDetail.getRentType() == 1) {
            availableTimeWrap.setVisibility(View.GONE);
        }
        leastPeriod.setText(houseDetail.getLeastPeriod());

        // 房源信息
        fangyuanNumber.setText(houseDetail.getFangyuanNumber());

        // 出现第一个设施时隐藏无设施提示
        Boolean facilityFirst = true;

        // 设施
        if (houseDetail.getFridge()) {
            detailFridge.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getNetwork()) {
            detailNetwork.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getTv()) {
            detailTv.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getHeater()) {
            detailHeater.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getMicrowaveOven()) {
            detailMicrowave.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getWaterHeater()) {
            detailWaterHeater.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getWashingMachine()) {
            detailWashingMachine.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getDiningTable()) {
            detailDiningTable.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getSofa()) {
            detailSofa.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getGasCooker()) {
            detailGasCooker.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getSmokeExhauster()) {
            detailSmokeExhauster.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        if (houseDetail.getLift()) {
            detailLift.setVisibility(View.VISIBLE);
            if (facilityFirst) {
                facilityFirst = setFirstFacility();
            }
        }

        // fyId is set here so onClickCallBtn can use it. Rooms are added last, with the same
        // rentType that decided the house-level available time.
        fyId = houseDetail.getFyid();
        addRooms(houseDetail.getRentType(), response.getRoomList());
    }

    /**
     * Hides the no-facility view and returns false, so the caller can store the result straight
     * into facilityFirst.
     */
    private boolean setFirstFacility() {
        detailNone.setVisibility(View.GONE);
        return false;
    }

    /**
     * An empty first label hides house_tag and stops. Empty labels at later positions are skipped.
     * Each other label becomes an orange boxed TextView. The text size is applied in pixels
     * because getDimension already returns pixels, and a dp unit would scale it twice.
     */
    private void addFeatureLabel(FlowLayout flowLayout, List<String> labelList) {

        if (labelList !=null && labelList.size() > 0) {
            for (int i = 0; i < labelList.size(); i++) {
                TextView btn = new TextView(this);
                String label = labelList.get(i);
                if (label.equals("")) {
                    if (i == 0) {
                        house_tag.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    btn.setText(label);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_middle));
                    btn.setBackgroundResource(R.drawable.box_orange);
                    btn.setTextColor(getResources().getColor(R.color.md_orange_600));

                    int paddingTop = DensityUtils.dp2px(this, 2);
                    int paddingLeft = DensityUtils.dp2px(this, 4);
                    btn.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
                    flowLayout.addView(btn);
                }
            }
        }
    }


    /**
     * Hides the tip, stores a new loading dialog in progressDialog and requests again. Being a
     * field initializer, it exists before onCreate runs, so the request callbacks can always
     * attach it.
     */
    View.OnClickListener netFailRetryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            networkTip.setVisibility(View.GONE);
            progressDialog = DialogUtils.showLoadingDialog(HouseDetailActivity.this, false, getResources().getString(R.string.loading_tip));
            requestHouseDetail();
        }
    };

    /**
     * Set by NetworkStateReceiver when there is no network. It opens the system wireless settings
     * screen.
     */
    View.OnClickListener netErrorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivity(wifiSettingsIntent);
        }
    };

    /**
     * 房间列表
     * @param rentType  出租类型
     * @param roomList  房间列表
     */
    private void addRooms(int rentType, List<Room> roomList) {
        // Inflating with a null parent means the layout_* attributes on item_room's root are not
        // applied. The first room hides its separator line. Odd positions (1, 3, …) get a light
        // blue number background with blue text, which alternates the rows.
        for (int i = 0; i < roomList.size(); i++) {
            View roomView = inflater.inflate(R.layout.item_room, null);
            if (i == 0) {
                View segLine = roomView.findViewById(R.id.seg_line);
                segLine.setVisibility(View.GONE);
            }

            //房间号码
            TextView room_number = (TextView) roomView.findViewById(R.id.room_number);
            room_number.setText(roomList.get(i).getRoomNumber());
            if (i % 2 != 0) {
                room_number.setBackgroundColor(getResources().getColor(R.color.md_light_blue_100));
                room_number.setTextColor(getResources().getColor(R.color.md_blue_800));
            }

            //房型标签
            FlowLayout roomInfos = (FlowLayout)roomView.findViewById(R.id.room_infos);
            addRoomLabel(roomInfos, roomList.get(i).getRoomInfo());

            //房间设施
            TextView roomFacilities = (TextView)roomView.findViewById(R.id.room_facilities);
            roomFacilities.setText(listToString(roomList.get(i).getRoomFacilities()));

            //出租信息
            RelativeLayout roomRentinfo = (RelativeLayout)roomView.findViewById(R.id.room_rent_info);
            // rentType 1 shows each room's available time and rental. 0 hides the rent block.
            // Other values leave the block as inflated.
            if (rentType == 0) {
                roomRentinfo.setVisibility(View.GONE);
            } else if (rentType == 1){
                roomRentinfo.setVisibility(View.VISIBLE);
                TextView availableTime = (TextView)roomView.findViewById(R.id.available_time);
                availableTime.setText(roomList.get(i).getAvailableTime());
                TextView rental = (TextView)roomView.findViewById(R.id.room_rental);
                rental.setText(roomList.get(i).getRentalDisplay());
            }

            roomsWrap.addView(roomView);
        }
    }

    /**
     * Each label becomes a 24dp-high, vertically centred TextView in the secondary text color. A
     * null or empty list adds nothing.
     */
    private void addRoomLabel(FlowLayout flowLayout, List<String> labelList) {

        if (labelList !=null && labelList.size() > 0) {

            for (String label : labelList) {
                TextView textView = new TextView(this);

                textView.setText(label);
                textView.setTextColor(getResources().getColor(R.color.text_secondary));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                flowLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(this, 24)));
            }
    }}

    /**
     * Joins the items with a space after each one, so ["a","b"] gives "a b ". An empty list gives
     * the fallback text. A list like [""] gives " ", which does not equal "", so it gets no
     * fallback.
     */
    private String listToString(List<String> list) {
        String holder = "";
        for (String item : list) {
            holder += item + " ";
        }

        if (holder.equals("")) {
            holder = "无其他设施";
        }
        return holder;
    }




    /**
     * 轮播图
     * @param sLayout
     * @param photoList
     */
    private void initSliderLayout(SliderLayout sLayout, List<String> photoList) {
        // Copies the photo URLs into a new list before building one slide per URL. With an empty
        // list no slides are added, but the dialog is still dismissed below.
        List<String> urlList = new ArrayList<>();
        urlList.addAll(photoList);

        sLayout.setPresetTransformer(SliderLayout.Transformer.Stack);
        sLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        // Sets the auto-cycle interval to 3000 ms between slides, with the Stack transition and
        // the indicator at the bottom right.
        sLayout.setDuration(3000);
        sLayout.setCustomAnimation(null);

        for (String url: urlList) {
            DefaultSliderView sliderView = new DefaultSliderView(this);

            // initialize a SliderLayout
            sliderView
                    .bundle(new Bundle())
                    .empty(R.drawable.solid_light_grey)
                    .image(url)
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);

            //add your extra information
            sliderView.getBundle()
                    .putString("extra", url);

            sLayout.addSlider(sliderView);
        }

        sLayout.startAutoCycle();

        // 延时关闭进度条
        sLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismissAllowingStateLoss();
            }
        }, 1000);
    }



    /**
     * This is an inner class, so it can reach networkTip and netErrorClick. A connected state
     * hides networkTip whatever it was showing, including a server-error retry tip. Losing the
     * network replaces the tip with a no-network message that opens the settings screen.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();


            if (networkInfo != null && networkInfo.isAvailable()) {
                networkTip.setVisibility(View.GONE);
            } else {
                networkTip.setText(R.string.no_network);
                networkTip.setOnClickListener(netErrorClick);
                networkTip.setVisibility(View.VISIBLE);
            }


        }
    }



}
