/*
 * Shows a map centred on a location passed in the intent, with a pin there, and lets the user pick
 * one of seven nearby-place categories to mark around it. onCreate reads the title and
 * coordinates, sets up the map and a marker-tap listener that shows a name bubble. Each category
 * handler clears the previous results, marks its button as selected and starts a nearby search
 * whose listener adds one titled marker per result. The handlers share selectedFocus, the overlays
 * list and the current poiSearch, which clearOverlays tears down before a new search replaces it.
 */
package cn.lantano.app.ui.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class MapDetailActivity extends AppCompatActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.mapView)
    MapView mapView; //地图视图

    @Bind(R.id.subwayFocus)
    LinearLayout subwayFocus;
    @Bind(R.id.busFocus)
    LinearLayout busFocus;
    @Bind(R.id.shopFocus)
    LinearLayout shopFocus;
    @Bind(R.id.foodFocus)
    LinearLayout foodFocus;
    @Bind(R.id.bankFocus)
    LinearLayout bankFocus;
    @Bind(R.id.hospitalFocus)
    LinearLayout hospitalFocus;
    @Bind(R.id.schoolFocus)
    LinearLayout schoolFocus;
    /**
     * The category button now shown as selected, or null before the first pick; handlers compare
     * against it to ignore a repeat tap and set its alpha to 0 when another is chosen.
     */
    private LinearLayout selectedFocus;

    /**
     * Stays null if no map view was bound; the category handlers use it without a check, so they
     * rely on onCreate having set it.
     */
    BaiduMap baiduMap = null; //地图控制
    /**
     * Centre coordinates, read once in onCreate and reused as the search origin by every category
     * handler.
     */
    private float longitude;
    private float latitude;

    /**
     * Appended to by the search listeners as results arrive and replaced by clearOverlays; each
     * entry is the Overlay returned by addOverlay, which is what allows the marker to be removed
     * later.
     */
    List<Overlay> overlays = new ArrayList<Overlay>(); //当前地图绘制的覆盖物的集合
    /**
     * The search of the selected category; destroyed when another category starts or the screen
     * goes, so its late results never reach the map.
     */
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map SDK is initialised with the application context before setContentView, as the
        // SDK requires this before the layout containing the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map_detail);
        // Runs the generated binder, which fills the @Bind fields and wires the @OnClick handlers;
        // it must follow setContentView because each lookup is required.
        ButterKnife.bind(this);

        //工具栏
        setSupportActionBar(toolbar);
        // Shows the up arrow; the navigation listener below sends it to onBackPressed, so it acts
        // like the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //从传递来的数据中获取地图的信息
        Bundle data = getIntent().getExtras();
        // Each key has a fallback, so an intent with extras but no title or coordinates still
        // opens on a default title and centre point.
        setTitle(data.getString("loupan", "地图周边"));
        longitude = data.getFloat("lng", 118.80296f);
        latitude = data.getFloat("lat", 32.064793f);

        // All map setup is skipped if no map view was bound, leaving baiduMap null.
        if (mapView != null) {
            baiduMap = mapView.getMap();

            //隐藏缩放按钮
            mapView.showZoomControls(false);

            // Rotation gestures are switched off so the map keeps its bearing while the user pans
            // and zooms.
            baiduMap.getUiSettings().setRotateGesturesEnabled(false);

            //设定可以定位
            baiduMap.setMyLocationEnabled(true);

            //设定视图中心
            LatLng mapCenter = new LatLng(latitude, longitude);
            // LatLng takes latitude first, the reverse of the field order above; the centre and
            // zoom level 15 are applied together in one status update.
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(mapCenter).zoom(15).build());
            baiduMap.setMapStatus(status);

            //初始化标记
            BitmapDescriptor mapPin = BitmapDescriptorFactory.fromResource(R.drawable.mippi_red);
            //选项
            MarkerOptions option = new MarkerOptions().position(mapCenter).icon(mapPin);
            //添加到地图
            baiduMap.addOverlay(option);

            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Result markers carry the place name as their title, set in the search
                    // listeners. An untitled marker, such as the centre pin added above, is
                    // consumed here with no bubble.
                    String placeName = marker.getTitle();
                    if (placeName == null || placeName.equals("")) { return true; }

                    //要显示的view
                    TextView placeText = new TextView(MapDetailActivity.this);
                    // A new TextView is built for each tap, white text on the tips background, and
                    // used as the bubble's content.
                    placeText.setBackgroundResource(R.drawable.location_tips);
                    placeText.setTextColor(Color.WHITE);
                    placeText.setPadding(30, 20, 30, 45);
                    placeText.setText(placeName);

                    //标记点在地图上的位置
                    LatLng markerLatlng = marker.getPosition();
                    //标记点在屏幕上的位置
                    Point markerPoint = baiduMap.getProjection().toScreenLocation(markerLatlng);
                    //信息在屏幕上的相对位置
                    markerPoint.y -= 75;

                    //相对该位置的地图坐标
                    LatLng pt = baiduMap.getProjection().fromScreenLocation(markerPoint);
                    //初始化信息框
                    InfoWindow infoWindow = new InfoWindow(placeText, pt, 0);
                    //显示信息框
                    baiduMap.showInfoWindow(infoWindow);

                    // The bubble's anchor was found by moving the pin's screen point up 75 pixels
                    // and projecting it back: a pin at screen (400, 600) gives (400, 525), so the
                    // window sits above the icon at any zoom. Returning true marks the tap as
                    // handled.
                    return true;
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Destroys whichever search the last category started, if any; with none picked the field
        // is still null.
        if (poiSearch != null) { poiSearch.destroy(); }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    //公交站
    @OnClick(R.id.busFocus)
    public void showBusStation(View view) {
        // A repeat tap on the selected category returns here, so its markers and search are kept,
        // not requested again.
        if (selectedFocus == busFocus) { return; }

        //清除现在所有的mark
        clearOverlays();
        // clearOverlays above must run before poiSearch is reassigned below, because it destroys
        // whatever search the field holds; in the other order it would destroy the new search. The
        // open name bubble is hidden too, as its marker has just been removed.
        baiduMap.hideInfoWindow();
        //动画
        if (selectedFocus != null) { selectedFocus.setAlpha(0); }
        // Selection is shown by alpha alone: the old button becomes fully transparent (0) and the
        // new one fully opaque (1).
        selectedFocus = busFocus;
        busFocus.setAlpha(1);

        // Each selection gets its own search object, whose listener captures this category's
        // marker icon.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result list adds nothing, which leaves the map showing only the centre
                // pin.
                List<PoiInfo> infos = poiResult.getAllPoi();
                if (infos != null) {
                    for (PoiInfo info : infos) {
                        // The icon descriptor is loaded again for each result; the title is the
                        // place name that the marker-tap listener shows.
                        BitmapDescriptor busMark = BitmapDescriptorFactory.fromResource(R.drawable.bus_mark);
                        MarkerOptions marker = new MarkerOptions().position(info.location).title(info.name).icon(busMark);
                        // Keeping the returned Overlay is what lets clearOverlays remove these
                        // markers on the next selection.
                        overlays.add(baiduMap.addOverlay(marker));
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        // Searches within 2000 metres of the centre for the bus-stop keyword. Radii differ by
        // category: 2000 for bus and subway, 3000 for food and shopping, 4000 for banks, 5000 for
        // hospitals and schools.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("公交站")
                .location(new LatLng(latitude, longitude))
                .radius(2000));
    }

    //银行
    @OnClick(R.id.bankFocus)
    public void showNearbyBank(View view) {
        // Same steps as showBusStation: clear, select, then a search with the bank icon and
        // keyword over a 4000 metre radius.
        if (selectedFocus == bankFocus) { return; }

        clearOverlays();
        baiduMap.hideInfoWindow();
        //动画
        if (selectedFocus != null) { selectedFocus.setAlpha(0); }
        selectedFocus = bankFocus;
        bankFocus.setAlpha(1);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> infos = poiResult.getAllPoi();
                if (infos != null) {
                    for (PoiInfo info : infos) {
                        BitmapDescriptor bankMark = BitmapDescriptorFactory.fromResource(R.drawable.bank_mark);
                        MarkerOptions marker = new MarkerOptions().position(info.location).title(info.name).icon(bankMark);
                        overlays.add(baiduMap.addOverlay(marker));
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("银行")
                .location(new LatLng(latitude, longitude))
                .radius(4000));
    }

    //美食
    @OnClick(R.id.foodFocus)
    public void showNearbyFood(View view) {
        // Same steps as showBusStation, with the food icon and keyword over a 3000 metre radius.
        if (selectedFocus == foodFocus) { return; }

        clearOverlays();
        baiduMap.hideInfoWindow();
        //动画
        if (selectedFocus != null) { selectedFocus.setAlpha(0); }
        selectedFocus = foodFocus;
        foodFocus.setAlpha(1);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> infos = poiResult.getAllPoi();
                if (infos != null) {
                    for (PoiInfo info : infos) {
                        BitmapDescriptor foodMark = BitmapDescriptorFactory.fromResource(R.drawable.food_mark);
                        MarkerOptions marker = new MarkerOptions().position(info.location).title(info.name).icon(foodMark);
                        overlays.add(baiduMap.addOverlay(marker));
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("餐饮")
                .location(new LatLng(latitude, longitude))
                .radius(3000));
    }

    //医院
    @OnClick(R.id.hospitalFocus)
    public void showNearbyHospital(View view) {
        // Same steps as showBusStation, with the hospital icon and keyword over a 5000 metre
        // radius.
        if (selectedFocus == hospitalFocus) { return; }

        clearOverlays();
        baiduMap.hideInfoWindow();
        //动画
        if (selectedFocus != null) { selectedFocus.setAlpha(0); }
        selectedFocus = hospitalFocus;
        hospitalFocus.setAlpha(1);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> infos = poiResult.getAllPoi();
                if (infos != null) {
                    for (PoiInfo info : infos) {
                        BitmapDescriptor hospitalMark = BitmapDescriptorFactory.fromResource(R.drawable.hospital_mark);
                        MarkerOptions marker = new MarkerOptions().position(info.location).title(info.name).icon(hospitalMark);
                        overlays.add(baiduMap.addOverlay(marker));
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("医院")
                .location(new LatLng(latitude, longitude))
                .radius(5000));
    }

    //学校
    @OnClick(R.id.schoolFocus)
    public void showNearbySchool(View view) {
        // Same steps as showBusStation, with the school icon and keyword over a 5000 metre radius.
        if (selectedFocus == schoolFocus) { return; }

        clearOverlays();
        baiduMap.hideInfoWindow();
        //动画
        if (selectedFocus != null) { selectedFocus.setAlpha(0); }
        selectedFocus = schoolFocus;
        schoolFocus.setAlpha(1);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> infos = poiResult.getAllPoi();
                if (infos != null) {
                    for (PoiInfo info : infos) {
                        BitmapDescriptor schoolMark = BitmapDescriptorFactory.fromResource(R.drawable.school_mark);
                        MarkerOptions marker = new MarkerOptions().position(info.location).title(info.name).icon(schoolMark);
                        overlays.add(baiduMap.addOverlay(marker));
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("学校")
                .location(new LatLng(latitude, longitude))
                .radius(5000));
    }

    //购物
    @OnClick(R.id.shopFocus)
    public void showNearbyShop(View view) {
        // Same steps as showBusStation, with the shopping icon and keyword over a 3000 metre
        // radius.
        if (selectedFocus == shopFocus) { return; }

        clearOverlays();
        baiduMap.hideInfoWindow();
        //动画
        if (selectedFocus != null) { selectedFocus.setAlpha(0); }
        selectedFocus = shopFocus;
        shopFocus.setAlpha(1);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> infos = poiResult.getAllPoi();
                if (infos != null) {
                    for (PoiInfo info : infos) {
                        BitmapDescriptor shopMark = BitmapDescriptorFactory.fromResource(R.drawable.shop_mark);
                        MarkerOptions marker = new MarkerOptions().position(info.location).title(info.name).icon(shopMark);
                        overlays.add(baiduMap.addOverlay(marker));
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("购物")
                .location(new LatLng(latitude, longitude))
                .radius(3000));
    }

    //地铁站
    @OnClick(R.id.subwayFocus)
    public void showSubwayStation(View view) {
        // Same steps as showBusStation, with the subway icon and keyword over the same 2000 metre
        // radius.
        if (selectedFocus == subwayFocus) { return; }

        //清除现在所有的mark
        clearOverlays();
        baiduMap.hideInfoWindow();
        //动画
        if (selectedFocus != null) { selectedFocus.setAlpha(0); }
        selectedFocus = subwayFocus;
        subwayFocus.setAlpha(1);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> infos = poiResult.getAllPoi();
                if (infos != null) {
                    for (PoiInfo info : infos) {
                        BitmapDescriptor subwayMark = BitmapDescriptorFactory.fromResource(R.drawable.subway_mark);
                        MarkerOptions marker = new MarkerOptions().position(info.location).title(info.name).icon(subwayMark);
                        overlays.add(baiduMap.addOverlay(marker));
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("地铁站")
                .location(new LatLng(latitude, longitude))
                .radius(2000));
    }

    /**
     * Removes every stored result marker from the map and starts a fresh list, and destroys the
     * search that was adding them. The centre pin is not in the list, so it stays.
     */
    private void clearOverlays() {
        // The old search is destroyed first, so it stops delivering results for the category being
        // cleared; before any category is picked the field is null and this is skipped.
        if (poiSearch != null) { poiSearch.destroy(); }
        // Takes each stored result marker off the map; an empty list, as before the first search
        // returns, does nothing.
        for (Overlay mark : overlays) { mark.remove(); }
        // A new list is assigned rather than the old one cleared; the next search's listener
        // appends to whichever list the field holds when its results arrive.
        overlays = new ArrayList<Overlay>();
    }
}
