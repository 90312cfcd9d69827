/*
 * Shows rental listings as count markers on a city map, in three layers chosen by zoom: districts
 * at 13 and below, streets above 13 up to 16, and loupans above 16. Each finished map move saves
 * the zoom and the visible bounds into fields that showMapMarkers and the bounded street and
 * loupan requests read. Each server request carries the three filter codes set from the drop-down
 * lists. Marker taps are routed by marker title to zoom in, to highlight a subway station, or to
 * open a loupan's listing popup. A chosen subway line is drawn from a place search followed by a
 * line search, while its stations come from the server.
 */
package cn.lantano.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lantano.app.R;
import cn.lantano.app.model.MapDistrict;
import cn.lantano.app.model.MapFangyuan;
import cn.lantano.app.model.MapLoupan;
import cn.lantano.app.model.MapStation;
import cn.lantano.app.model.MapStreet;
import cn.lantano.app.model.response.MapDistrictResponse;
import cn.lantano.app.model.response.MapFangyuanResponse;
import cn.lantano.app.model.response.MapLoupanResponse;
import cn.lantano.app.model.response.MapStreetResponse;
import cn.lantano.app.model.response.MapSubwayLineResponse;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.network.SearchService;
import cn.lantano.app.ui.adapter.MapFanyuanAdapter;
import cn.lantano.app.ui.view.ViewMapDistrict;
import cn.lantano.app.ui.view.ViewMapLoupan;
import cn.lantano.app.ui.view.ViewMapStation;
import cn.lantano.app.ui.view.ViewMapStreet;
import cn.lantano.app.utils.DensityUtils;
import cn.lantano.app.utils.GlobalSettings;
import cn.lantano.app.utils.PoiOverlay;
import cn.lantano.app.utils.YizuLog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MapSearchActivity extends AppCompatActivity {
    @Bind(R.id.bmapView)    MapView mapView;
    @Bind(R.id.toolbar)     Toolbar toolbar;
    @Bind(R.id.map_filter_rooms)    TextView tvMapRooms;
    @Bind(R.id.map_filter_price)    TextView tvMapPrice;
    @Bind(R.id.map_filter_rent)     TextView tvMapRent;
    @Bind(R.id.progress_wrap)       LinearLayout progressWrap;
    @Bind(R.id.progress_bar)        ProgressBar progressBar;
    @Bind(R.id.progress_text)       TextView progressText;
    @Bind(R.id.map_locate)          ImageView locationBtn;
    @Bind(R.id.map_subway)          ImageView subwayBtn;

    /**
     * Zoom at the start and at the end of the latest map move. showMapMarkers compares the two to
     * decide whether the old layer must be cleared. Both start at 12, the zoom set in onCreate,
     * which lies in the district layer.
     */
    private float beforeZoom, afterZoom;
    /**
     * Northeast (TR) and southwest (BL) corners of the visible map, saved when a map move
     * finishes. The street and loupan requests and the popup shift in loupanTranlateAfterPopup
     * read them.
     */
    private double latTR, lngTR, latBL, lngBL;
    /**
     * The highlighted loupan marker. It is itself an element of loupanMarker, where it took the
     * place of the marker that was tapped.
     */
    private Marker loupanActive;
    /**
     * Popup heights in pixels, converted from 360 dp and 300 dp in onCreate. The loupan height
     * also sets how much of the map counts as covered in loupanTranlateAfterPopup.
     */
    private int LOUPAN_LIST_HEIGHT, SUBWAY_LIST_HEIGHT;
    private NetworkStateReceiver networkStateReceiver;
    private IntentFilter intentFilter;

    private BaiduMap mBaiduMap = null;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private MyLocationData curLocation;
    /**
     * While false, map movements do not reload markers. It is set on a loupan tap and reset 500 ms
     * after the loupan list is dismissed, or at once when the list fails to load.
     */
    private Boolean shouldReload = true;

    private PopupWindow popupRooms, popupPrice, popupRent;

    /**
     * Markers of each layer are kept here so they can be removed from the map later. The street
     * and loupan index lists hold one key for each added marker and are checked before adding, so
     * a move that fetches an overlapping area adds only the markers not yet shown.
     */
    private List<Marker> districtMarker = new ArrayList<>();
    private List<String> streetMarkerIndex = new ArrayList<>();
    private List<Marker> streetMarker = new ArrayList<>();
    private List<String> loupanMarkerIndex = new ArrayList<>();
    private List<Marker> loupanMarker = new ArrayList<>();
    /**
     * 0 means no subway line is shown. Otherwise it holds the position in subwayList of the shown
     * line, and while it is non-zero clearMarkers leaves the line and its stations in place.
     */
    private int subwaySearchMode = 0;
    private List<Marker> subwayStationMarker = new ArrayList<>();
    // 地铁线路切换
    private final String[] subwayList = {"不限", "1号线", "2号线", "3号线", "10号线", "S1号线", "S8号线"};
    // 户型切换
    private final String[] roomsList = {"不限", "1室", "2室", "3室", "4室", "4室以上"};
    private final int FILTER_ROOMS_TYPE = 0x1;
    // 价格切换
    private final String[] priceList = {"不限", "1000元以下", "1000-2000元", "2000-3000元", "3000-4500元", "4500-6000元", "6000元以上"};
    private final int FILTER_PRICE_TYPE = 0x2;
    // 租住类型切换
    private final String[] rentList = {"不限", "整租", "合租"};
    private final int FILTER_RENT_TYPE = 0x3;
    /**
     * Filter codes sent with each server request. A code is the chosen list position minus one, so
     * "-1" stands for the first entry of each list.
     */
    private String filterRooms = "-1", filterPrice = "-1", filterRent = "-1";

    private final String MODULE = "MapSearch";
    /**
     * Polyline of the shown subway line, set when the line search returns. It is null while no
     * line is drawn.
     */
    private Polyline subwayLineMarker;
    /**
     * Map centre before the shift that moves the active loupan out from under the listing popup.
     * It is null when no shift is waiting to be undone.
     */
    private LatLng beforeTranlate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialised before the layout that holds the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map_search);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(mapView != null) { // 地图初始化
            mBaiduMap = mapView.getMap();
            mapView.showZoomControls(false); // 隐藏缩放按钮
            mBaiduMap.getUiSettings().setRotateGesturesEnabled(false); // 禁止手势旋转
            mBaiduMap.setMyLocationEnabled(true); // 允许获取当前位置

            // 定位到南京
            LatLng centerPoint = new LatLng(32.064792, 118.802962);
            // The map listeners are registered only after this first setMapStatus, and both zoom
            // fields match the zoom set here.
            afterZoom = 12; beforeZoom = 12; // 初始化缩放级别
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(centerPoint)
                    .zoom(afterZoom)
                    .build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mBaiduMap.setMapStatus(mapStatusUpdate);

            // 网络变化 广播接收器, registered in onResume
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkStateReceiver = new NetworkStateReceiver();

            // Loads the district layer directly, because no map move has finished yet that would
            // call showMapMarkers.
            showDistricts();
            initMapEvents();

            mLocationClient = new LocationClient(getApplicationContext()); // 初始化定位
            mLocationClient.registerLocationListener(myListener);
            initLocation();
            // Started here, started again in onResume and stopped in onPause. Location updates
            // therefore arrive only while the activity is in front.
            mLocationClient.start();
        }

        LOUPAN_LIST_HEIGHT = DensityUtils.dp2px(this, 360);
        SUBWAY_LIST_HEIGHT = DensityUtils.dp2px(this, 300);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map_search, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        SearchView mapSearch =
                (SearchView) search.getActionView();
        mapSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new PoiSearch is made on each submit and replaces the previous one held in the
                // field, which is destroyed first.
                if (mPoiSearch != null) mPoiSearch.destroy();
                mPoiSearch = PoiSearch.newInstance();
                mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                    @Override
                    public void onGetPoiResult(PoiResult poiResult) { // 查询结果回调
                        // A null result or no match shows a toast. Any other error code falls past
                        // both checks, so nothing is shown for it.
                        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                            Toast.makeText(MapSearchActivity.this, "未找到结果", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (poiOverlay != null) {
                                poiOverlay.removeFromMap(); // the previous search's places
                            }
                            // A fresh overlay is made for each result, after the previous one has
                            // been removed. Only the latest search's places stay on the map.
                            poiOverlay = new PoiOverlay(mBaiduMap);
                            // This replaces the listener from initMapEvents until the search collapses.
                            mBaiduMap.setOnMarkerClickListener(poiOverlay);
                            poiOverlay.setData(poiResult);
                            poiOverlay.addToMap();
                            poiOverlay.zoomToSpan();
                        }
                    }

                    @Override
                    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                    }
                });
                // Searches by keyword in a fixed city name, while the subway searches take their
                // city from GlobalSettings.
                mPoiSearch.searchInCity((new PoiCitySearchOption())
                        .city("南京").keyword(query)); // 城市内检索
                // Returning false leaves the default submit behaviour of the SearchView in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(search, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search removes its places and registers both map listeners again.
                // This brings back the title-based marker routing that the search overlay had
                // replaced.
                if (poiOverlay != null) {
                    poiOverlay.removeFromMap();
                }
                initMapEvents(); // gives marker taps back to the map's own router
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_list:
                // The list button opens section 0 of NavigationActivity. With CLEAR_TOP, if an
                // instance is already in the task, the activities above it are finished, this one
                // included.
                Intent intent = new Intent(this, NavigationActivity.class);
                intent.putExtra("section", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Each search object is released only if it was created.
        if (mPoiSearch != null) mPoiSearch.destroy();
        if (subwayPoiSearch != null) subwayPoiSearch.destroy();
        if (mBusLineSearch != null) mBusLineSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so network tips change only while the
        // activity is in front. The two calls must stay paired: unregistering a receiver that is
        // not registered throws.
        registerReceiver(networkStateReceiver, intentFilter);
        mapView.onResume();
        mLocationClient.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkStateReceiver);
        mapView.onPause();
        mLocationClient.stop();
    }

    @OnClick(R.id.filter_rooms_wrap)
    public void showHouseTypeFilter(View v) { // 户型筛选
        YizuLog.d(MODULE, "hosue type");
        // A second tap on the same wrapper closes its open list. Otherwise a new popup is built
        // every time, so nothing about the list is kept between openings.
        if(popupRooms != null && popupRooms.isShowing()) {
            YizuLog.d(MODULE, "display");
            popupRooms.dismiss();
        } else {
            popupRooms = initPopupWindow(roomsList, FILTER_ROOMS_TYPE);
            // The list drops below the tapped wrapper, 5 pixels down.
            popupRooms.showAsDropDown(v, 0, 5);
        }
    }

    @OnClick(R.id.filter_price_wrap)
    public void showPriceFilter(View v) { // 价格筛选
        if(popupPrice != null && popupPrice.isShowing()) {
            popupPrice.dismiss();
        } else {
            popupPrice = initPopupWindow(priceList, FILTER_PRICE_TYPE);
            popupPrice.showAsDropDown(v, 0, 5);
        }
    }

    @OnClick(R.id.filter_rent_wrap)
    public void showRentTypeFilter(View v) { // 租住类型筛选
        if(popupRent != null && popupRent.isShowing()) {
            popupRent.dismiss();
        } else {
            popupRent = initPopupWindow(rentList, FILTER_RENT_TYPE);
            popupRent.showAsDropDown(v, 0, 5);
        }
    }

    @OnClick(R.id.map_locate)
    public void locateMyPosition(View v) { // 定位
        // Does nothing until MyLocationListener has stored a GPS or network fix. Zoom 17 is above
        // 16, so the move ends in the loupan layer.
        if(curLocation != null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(curLocation.latitude, curLocation.longitude),
                    17f);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    @OnClick(R.id.map_subway)
    public void subwaySearch(View v) { // 地铁线路选择
        // Picker for a subway line. The tapped position is an index into subwayList, and position
        // 0 clears the shown line.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_listview, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_textview_center, subwayList);
        listView.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, SUBWAY_LIST_HEIGHT);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                showSubwayLine(position);
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.BottomPopupAnim);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(subwayBtn, Gravity.BOTTOM, 0, 0);
    }

    private void initSearchFilters() {

    }

    /**
     * Registers both map listeners and replaces any set earlier. It is called from onCreate and
     * again when the keyword search collapses.
     */
    private void initMapEvents() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                beforeZoom = mapStatus.zoom;
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The end zoom and the bounds are stored before showMapMarkers, which reads them.
                afterZoom = mapStatus.zoom;
                latTR = mapStatus.bound.northeast.latitude;
                lngTR = mapStatus.bound.northeast.longitude;
                latBL = mapStatus.bound.southwest.latitude;
                lngBL = mapStatus.bound.southwest.longitude;
                // While a loupan list is open shouldReload is false. The shift that uncovers the
                // loupan and the move back after the list closes therefore leave the markers
                // alone.
                if(shouldReload) showMapMarkers(true);
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The title given when a marker was added picks the action. A district zooms to
                // 14, which is in the street layer, and a street zooms to 17, which is in the
                // loupan layer. When those moves finish, showMapMarkers loads the new layer.
                switch (marker.getTitle()) {
                    case "D":
                        MapStatusUpdate mapStatusUpdateD = MapStatusUpdateFactory
                                .newLatLngZoom(
                                        marker.getPosition(),
                                        14f);
                        mBaiduMap.animateMapStatus(mapStatusUpdateD);
                        break;
                    case "S":
                        MapStatusUpdate mapStatusUpdateS = MapStatusUpdateFactory
                                .newLatLngZoom(
                                        marker.getPosition(),
                                        17f);
                        mBaiduMap.animateMapStatus(mapStatusUpdateS);
                        break;
                    case "L":
                        // Tapping a different loupan first gives the old active one its visited
                        // look. Tapping the active one again skips that step, and activeLoupan
                        // replaces it with a fresh active marker.
                        if(loupanActive != marker) {
                            inActiveLoupan();
                        }
                        // Cleared before the list request, so the map moves around the listing
                        // popup do not start a marker reload.
                        shouldReload = false;
                        showLoupanList(activeLoupan(marker));
                        break;
                    case "M":
                        // Only a station that is not already active is highlighted and centred at
                        // zoom 17.
                        if(stationActive != marker) {
                            inActiveStation();
                            activeStation(marker);
                            MapStatusUpdate mapStatusUpdateSS = MapStatusUpdateFactory
                                    .newLatLngZoom(
                                            marker.getPosition(),
                                            17f);
                            mBaiduMap.animateMapStatus(mapStatusUpdateSS);
                        }
                        break;
                    case "P":
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Picks the layer from afterZoom, and clears first when the layer changes or mapStatusChange
     * is false, as it is for filter changes and retries. Example: going from zoom 15 to 17,
     * beforeZoom 15 is 16 or below, so the streets are cleared and loupans are loaded. Panning at
     * 17 gives beforeZoom 17, so existing loupans stay and showLoupans adds only ids not yet in
     * loupanMarkerIndex.
     */
    private void showMapMarkers(Boolean mapStatusChange) { // 根据地图缩放级别显示相应的标记
        if (afterZoom <= 13) { // 商圈
            // District requests carry no bounds, so a pan or zoom inside the district layer loads
            // nothing. Districts reload only when the map enters this layer from above 13.
            if(!mapStatusChange || beforeZoom > 13) { // 第一次或者从以下状态过来，只有以上的才触发
                clearMarkers();
                showDistricts();
            }
        } else if(afterZoom > 13 && afterZoom <= 16) { // 板块
            // A move inside the street layer keeps the markers and fetches the visible bounds,
            // relying on streetMarkerIndex to skip streets already shown.
            if(!mapStatusChange || beforeZoom > 16 || beforeZoom <= 13) {
                clearMarkers();
            }
            showStreets(latTR, lngTR, latBL, lngBL);
        } else if(afterZoom > 16) { // 楼盘
            if(!mapStatusChange || beforeZoom <= 16){
                clearMarkers();
            }
            showLoupans(latTR, lngTR, latBL, lngBL);
        }
    }

    /**
     * Fetches the districts under the current filters, not limited to the visible area. Each one
     * gets a marker titled D whose icon is a ViewMapDistrict rendered to a bitmap, showing the
     * name and the listing count.
     */
    private void showDistricts() { // 显示商圈
        showNetworkLoadingTips();
        RetrofitUtils.createApi(SearchService.class)
                .getMapDistrict(filterRooms, filterPrice, filterRent)
                .enqueue(new Callback<MapDistrictResponse>() {
                    @Override
                    public void onResponse(Response<MapDistrictResponse> response, Retrofit retrofit) {
                        // A missing body and an unsuccessful reply both show the server error tip,
                        // while a failed call shows the connection tip. Each of these paths then
                        // arms the tip bar with the retry listener.
                        if(response.body() == null) {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        } else if(response.body().isSuccess()){
                            List<MapDistrict> mapDistricts = response.body().getDistrictSet();
                            for(int i = 0; i < mapDistricts.size(); ++i) {
                                MapDistrict mapDistrict = mapDistricts.get(i);
                                LatLng llText = new LatLng(mapDistrict.getLat(), mapDistrict.getLng());

                                ViewMapDistrict viewMapDistrict = new ViewMapDistrict(MapSearchActivity.this);
                                viewMapDistrict.setText(mapDistrict.getDistrict() + "\n" + mapDistrict.getFyCount() + "套");
                                BitmapDescriptor district = BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewMapDistrict));
                                OverlayOptions overlayOptions = new MarkerOptions()
                                        .position(llText)
                                        .icon(district)
                                        .title("D")
                                        .alpha(0.8f);
                                // The Marker returned by addOverlay is kept so that
                                // clearDistrictMarker can remove it.
                                districtMarker.add((Marker) mBaiduMap.addOverlay(overlayOptions));
                                hideNetworkTips();
                            }
                        } else {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showNetworkErrorTips(R.string.connect_server_error_tap_retry);
                        progressWrap.setOnClickListener(netFailRetryClick);
                    }
                });
    }

    /**
     * The parameters hide the bound fields of the same names. The only caller passes those fields,
     * taken at the end of the last map move.
     */
    private void showStreets(double latTR, double lngTR, double latBL, double lngBL) { // 显示板块
        showNetworkLoadingTips();
        RetrofitUtils.createApi(SearchService.class)
                .getMapStreet(filterRooms, filterPrice, filterRent, latTR, lngTR, latBL, lngBL)
                .enqueue(new Callback<MapStreetResponse>() {
                    @Override
                    public void onResponse(Response<MapStreetResponse> response, Retrofit retrofit) {
                        if(response.body() == null) {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        } else if(response.body().isSuccess()){
                            List<MapStreet> mapStreets = response.body().getStreetSet();
                            for(int i = 0; i < mapStreets.size(); ++i) {
                                MapStreet mapStreet = mapStreets.get(i);
                                // The key joins the two indexes as text with a separator, e.g. "2"
                                // and "5" give "2-5", so "1"+"12" and "11"+"2" stay apart.
                                if(streetMarkerIndex.indexOf(mapStreet.getDistIndex() + "-" + mapStreet.getStreetIndex()) < 0) {
                                    LatLng llText = new LatLng(mapStreet.getLat(), mapStreet.getLng());

                                    ViewMapStreet viewMapStreet = new ViewMapStreet(MapSearchActivity.this);
                                    viewMapStreet.setText(mapStreet.getStreet(), mapStreet.getFyCount() + "套");
                                    BitmapDescriptor street = BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewMapStreet));
                                    OverlayOptions overlayOptions = new MarkerOptions()
                                            .position(llText)
                                            .icon(street)
                                            .title("S")
                                            .alpha(0.8f);
                                    streetMarker.add((Marker) mBaiduMap.addOverlay(overlayOptions));
                                    streetMarkerIndex.add(mapStreet.getDistIndex() + "-" + mapStreet.getStreetIndex());
                                }
                            }
                            // Hidden after the loop, so a response holding only known streets
                            // also clears the tip.
                            hideNetworkTips();
                        } else {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showNetworkErrorTips(R.string.connect_server_error_tap_retry);
                        progressWrap.setOnClickListener(netFailRetryClick);
                    }
                });
    }

    private void showLoupans(double latTR, double lngTR, double latBL, double lngBL) {
        showNetworkLoadingTips();
        RetrofitUtils.createApi(SearchService.class)
                .getMapLoupan(filterRooms, filterPrice, filterRent, latTR, lngTR, latBL, lngBL)
                .enqueue(new Callback<MapLoupanResponse>() {
                    @Override
                    public void onResponse(Response<MapLoupanResponse> response, Retrofit retrofit) {
                        if(response.body() == null) {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        } else if(response.body().isSuccess()){
                            List<MapLoupan> mapLoupans = response.body().getLoupanSet();
                            for(int i = 0; i < mapLoupans.size(); ++i) {
                                MapLoupan mapLoupan = mapLoupans.get(i);
                                // Loupan ids keep a marker from being added twice across moves.
                                // The id and count also go into the marker's extra info, where
                                // activeLoupan and inActiveLoupan read them to redraw it and the
                                // tap handler reads the id to request the list.
                                if(loupanMarkerIndex.indexOf(mapLoupan.getId()) < 0) {
                                    LatLng llText = new LatLng(mapLoupan.getLat(), mapLoupan.getLng());

                                    ViewMapLoupan viewMapLoupan = new ViewMapLoupan(MapSearchActivity.this);
                                    viewMapLoupan.setText(mapLoupan.getFyCount() + "套");
                                    BitmapDescriptor loupan = BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewMapLoupan));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", mapLoupan.getId());
                                    bundle.putInt("count", mapLoupan.getFyCount());
                                    OverlayOptions overlayOptions = new MarkerOptions()
                                            .position(llText)
                                            .icon(loupan)
                                            .title("L")
                                            .alpha(0.8f)
                                            .extraInfo(bundle);
                                    loupanMarker.add((Marker) mBaiduMap.addOverlay(overlayOptions));
                                    loupanMarkerIndex.add(mapLoupan.getId());
                                }
                            }
                            hideNetworkTips();
                        } else {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showNetworkErrorTips(R.string.connect_server_error_tap_retry);
                        progressWrap.setOnClickListener(netFailRetryClick);
                    }
                });
    }

    /**
     * Requests the listings of one loupan under the current filters and shows them in a popup at
     * the bottom. Each path that opens no popup sets shouldReload back to true, because only the
     * popup's dismissal would otherwise do it.
     */
    private void showLoupanList(String loupanId) {
        showNetworkLoadingTips();
        if(loupanId == null) {
            Toast.makeText(this, R.string.error_loupan_id, Toast.LENGTH_SHORT).show();
            shouldReload = true; // no list opens, so nothing else would reset it
        } else {
            RetrofitUtils.createApi(SearchService.class)
                    .getFangyuanList(filterRooms, filterPrice, filterRent, loupanId)
                    .enqueue(new Callback<MapFangyuanResponse>() {
                        @Override
                        public void onResponse(Response<MapFangyuanResponse> response, Retrofit retrofit) {
                            if(response.body() == null) {
                                showNetworkErrorTips(R.string.server_error_tap_retry);
                                progressWrap.setOnClickListener(netFailRetryClick);
                                shouldReload = true;
                            } else if(response.body().isSuccess()){
                                View contentView = LayoutInflater.from(MapSearchActivity.this).inflate(R.layout.popup_listview_with_title, null);
                                TextView title = (TextView) contentView.findViewById(R.id.list_title);
                                final List<MapFangyuan> fangyuanSet = response.body().getFangyuan_set();
                                title.setText(fangyuanSet.get(0).getLoupan__name());
                                TextView subTitle = (TextView) contentView.findViewById(R.id.list_subtitle);
                                subTitle.setText(response.body().getCountDisplay());
                                ListView listView = (ListView) contentView.findViewById(R.id.list_content);
                                MapFanyuanAdapter adapter = new MapFanyuanAdapter(MapSearchActivity.this, fangyuanSet);
                                listView.setAdapter(adapter);
                                final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, LOUPAN_LIST_HEIGHT);
                                popupWindow.setAnimationStyle(R.style.BottomPopupAnim);
                                popupWindow.setFocusable(true);
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                // On dismiss, the active loupan takes its visited look and the map
                                // moves back to where it was before the shift. shouldReload is
                                // restored only after 500 ms, and a move that finishes during that
                                // wait leaves the markers as they are.
                                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        inActiveLoupan();
                                        loupanRecoveryAfterPopupDismiss();
                                        progressWrap.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                shouldReload = true;
                                            }
                                        }, 500);
                                    }
                                });
                                YizuLog.d(MODULE, mapView.getHeight() + " " + popupWindow.getHeight() + " " + getWindowManager().getDefaultDisplay().getHeight());
                                // The shift below must come after activeLoupan has run, because it
                                // reads the position of loupanActive.
                                popupWindow.showAtLocation(locationBtn, Gravity.BOTTOM, 0, 0);
                                loupanTranlateAfterPopup();
                                hideNetworkTips();
                            } else {
                                showNetworkErrorTips(R.string.server_error_tap_retry);
                                progressWrap.setOnClickListener(netFailRetryClick);
                                shouldReload = true;
                            }

                        }

                        @Override
                        public void onFailure(Throwable t) {
                            showNetworkErrorTips(R.string.connect_server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                            shouldReload = true;
                        }
                    });
        }
    }

    public void showSubwayLine(int subwayLine) { // 显示地铁线路
        if(subwayLine != subwaySearchMode) {
            clearSubwayMarkers();
            if(subwayLine != 0) {
                subwaySearchMode = subwayLine;
                requestSubwayRefresh(subwayLine);
            }
        }

    }

    /**
     * Clears the shown subway line and requests it again, the drawn line and its stations under
     * the current filters. With no line shown it does nothing.
     */
    private void reloadSubwayLine() {
        int line = subwaySearchMode;
        // showSubwayLine(0) clears the line and resets the mode to 0, so the second call sees a
        // change and requests the line again.
        showSubwayLine(0);
        showSubwayLine(line);
    }

    // 通过POI检索找到地铁线路，再检索线路坐标
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        // Takes the first result whose type is subway line and starts a line search for its uid.
        // Results of other types are skipped, and if none matches, no track is drawn.
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }

            for (PoiInfo poi : poiResult.getAllPoi()) {
                if (poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                    // 获取线路坐标
                    mBusLineSearch = BusLineSearch.newInstance();
                    mBusLineSearch.setOnGetBusLineSearchResultListener(buslineListener);
                    mBusLineSearch.searchBusLine((new BusLineSearchOption()).city(GlobalSettings.CITY_LIST[GlobalSettings.CITY_NUMBER]).uid(poi.uid));
                    return;
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }
    };

    private OnGetBusLineSearchResultListener buslineListener = new OnGetBusLineSearchResultListener() {
        @Override
        public void onGetBusLineResult(BusLineResult busLineResult) {
            if (busLineResult == null || busLineResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            YizuLog.d(MODULE, "" + busLineResult.getSteps().size());
            // 绘制线路
            List<LatLng> busLine = busLineResult.getSteps().get(0).getWayPoints();
            int middle = busLine.size() / 2;
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLngZoom(
                            busLine.get(middle),
                            13f);
            // Zoom 13 is in the district layer, so a move from above 13 clears the street or
            // loupan markers. clearMarkers keeps the subway markers because subwaySearchMode is
            // non-zero by then.
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            OverlayOptions mPolyline = new PolylineOptions()
                    .points(busLine)
                    .color(getResources().getColor(R.color.colorStrokeRed))
                    .width(DensityUtils.dp2px(MapSearchActivity.this, 3));
            subwayLineMarker = (Polyline) mBaiduMap.addOverlay(mPolyline);
        }
    };

    /**
     * Used by the keyword search in the toolbar; requestSubwayRefresh uses subwayPoiSearch, which
     * with mBusLineSearch is destroyed when the line is cleared.
     */
    private PoiSearch mPoiSearch;
    private PoiSearch subwayPoiSearch;
    private BusLineSearch mBusLineSearch;
    private PoiOverlay poiOverlay;

    /**
     * Starts two independent requests: a place search for the line's name, which leads to its
     * track, and a server request for its stations. They may complete in either order.
     */
    public void requestSubwayRefresh(int subwayLine) {
        showNetworkLoadingTips();

        // 获取线路坐标
        subwayPoiSearch = PoiSearch.newInstance();
        subwayPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        // The keyword is the prefix 地铁 followed by the chosen entry of subwayList.
        subwayPoiSearch.searchInCity((new PoiCitySearchOption()).city(GlobalSettings.CITY_LIST[GlobalSettings.CITY_NUMBER]).keyword("地铁" + subwayList[subwayLine]));

        // 获取站点
        RetrofitUtils.createApi(SearchService.class)
                .getSubwayLine(filterRooms, filterPrice, filterRent, (subwayLine - 1) + "") // API从0开始
                .enqueue(new Callback<MapSubwayLineResponse>() {
                    @Override
                    public void onResponse(Response<MapSubwayLineResponse> response, Retrofit retrofit) {
                        if(response.body() == null) {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        } else if(response.body().isSuccess()){
                            List<MapStation> mapStations = response.body().getStation_set();
                            for (int i = 0; i < mapStations.size(); ++i) {
                                MapStation mapStation = mapStations.get(i);
                                LatLng llText = new LatLng(mapStation.getLat(), mapStation.getLng());
                                ViewMapStation viewMapStation = new ViewMapStation(MapSearchActivity.this);
                                viewMapStation.setText(mapStation.getStation(), mapStation.getCountDisplay());
                                BitmapDescriptor station = BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewMapStation));
                                Bundle bundle = new Bundle();
                                bundle.putString("name", mapStation.getStation());
                                bundle.putInt("count", mapStation.getFy_count());
                                // An anchor at 0.88 of the icon height puts the map point near the
                                // bottom of the icon. inActiveStation and activeStation use the
                                // same anchor, so a redrawn station stays in place.
                                OverlayOptions overlayOptions = new MarkerOptions()
                                        .position(llText)
                                        .anchor(0.5f, 0.88f)
                                        .icon(station)
                                        .title("M")
                                        .alpha(1f)
                                        .extraInfo(bundle);
                                subwayStationMarker.add((Marker) mBaiduMap.addOverlay(overlayOptions));
                                hideNetworkTips();
                            } // end for
                        } else {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showNetworkErrorTips(R.string.connect_server_error_tap_retry);
                        progressWrap.setOnClickListener(netFailRetryClick);
                    }
                });
    }

    private void clearMarkers() {
        clearDistrictMarker();
        clearStreetMarker();
        clearLoupanMarker();
        // While a line is chosen, its track and stations survive layer changes. Station markers
        // are cleared here only when no line is shown.
        if(subwaySearchMode == 0) clearSubwayMarkers();
    }

    private void clearDistrictMarker() {
        for(int i = 0; i < districtMarker.size(); ++i) {
            districtMarker.get(i).remove();
        }
        districtMarker.clear();
    }

    private void clearStreetMarker() {
        for(int i = 0; i < streetMarker.size(); ++i) {
            streetMarker.get(i).remove();
        }
        streetMarker.clear();
        streetMarkerIndex.clear();
    }

    private void clearLoupanMarker() {
        // loupanActive is dropped along with the markers because it is one of them.
        loupanActive = null;
        for(int i = 0; i < loupanMarker.size(); ++i) {
            loupanMarker.get(i).remove();
        }
        loupanMarker.clear();
        loupanMarkerIndex.clear();
    }

    private void clearSubwayMarkers() {
        subwaySearchMode = 0;
        // A line still being searched would otherwise be drawn after this clear.
        if(subwayPoiSearch != null) subwayPoiSearch.destroy();
        if(mBusLineSearch != null) mBusLineSearch.destroy();
        if(subwayLineMarker != null) {
            subwayLineMarker.remove();
            subwayLineMarker = null;
        }
        // stationActive is one of the station markers removed below, so it is dropped first.
        stationActive = null;
        for (int i = 0; i < subwayStationMarker.size(); ++i) {
            subwayStationMarker.get(i).remove();
        }
        subwayStationMarker.clear();
    }

    /**
     * Undoes the highlight by replacing the marker. A new marker with the visited background and
     * the same id, count and position goes into loupanMarker, and the old one is taken out and
     * removed from the map. loupanMarkerIndex needs no change because the id stays the same.
     */
    private void inActiveLoupan() {
        if(loupanActive != null) {
            String id = loupanActive.getExtraInfo().getString("id");
            int count = loupanActive.getExtraInfo().getInt("count");
            LatLng point = loupanActive.getPosition();
            ViewMapLoupan viewMapLoupan = new ViewMapLoupan(this);
            viewMapLoupan.setBackgroundVisited();
            viewMapLoupan.setText(count + "套");
            BitmapDescriptor loupan = BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewMapLoupan));
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putInt("count", count);
            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(point)
                    .icon(loupan)
                    .title("L")
                    .alpha(0.8f)
                    .extraInfo(bundle);
            loupanMarker.add((Marker) mBaiduMap.addOverlay(overlayOptions));
            loupanMarker.remove(loupanActive);
            loupanActive.remove();
            loupanActive = null;
        }
    }

    /**
     * The same swap in the other direction, with the active background at full opacity. The new
     * marker becomes loupanActive, and the loupan id is returned for the listing request.
     */
    private String activeLoupan(Marker marker) {
        String id = marker.getExtraInfo().getString("id");
        int count = marker.getExtraInfo().getInt("count");
        LatLng point = marker.getPosition();
        ViewMapLoupan viewMapLoupan = new ViewMapLoupan(this);
        viewMapLoupan.setBackgroundActive();
        viewMapLoupan.setText(count + "套");
        BitmapDescriptor loupan = BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewMapLoupan));
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("count", count);
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(point)
                .icon(loupan)
                .title("L")
                .alpha(1f)
                .extraInfo(bundle);
        loupanActive = (Marker) mBaiduMap.addOverlay(overlayOptions);
        loupanMarker.add(loupanActive);
        loupanMarker.remove(marker);
        marker.remove();
        return id;
    }

    /**
     * Treats the bottom share of the visible latitude span, popup height over map height plus
     * 0.05, as covered. Example: latBL 32.00, latTR 32.10, popup 900 px on a 1800 px map gives
     * 0.55, so latUnCovered is 32.055. A loupan at 32.03 counts as covered.
     */
    private void loupanTranlateAfterPopup() { // 楼盘被弹出列表遮挡时移动地图
        int mapHeigh = mapView.getHeight();
        double latUnCovered = latBL + (latTR - latBL)*((float)LOUPAN_LIST_HEIGHT/mapHeigh + 0.05);
        double latLoupanActive = loupanActive.getPosition().latitude;
        YizuLog.d(MODULE, "Lat Uncovered: " + latUnCovered + " Lat loupan active: " + latLoupanActive);
        if(latUnCovered > latLoupanActive) {
            YizuLog.d(MODULE, "covered");
            beforeTranlate = mBaiduMap.getMapStatus().target;
            // Moving the centre south by the gap, 0.025 in the example, lifts the loupan to the
            // edge of the covered part. This assumes latitude changes evenly with screen height.
            double targetLat = beforeTranlate.latitude - (latUnCovered - latLoupanActive);
            LatLng target = new LatLng(targetLat, beforeTranlate.longitude);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLng(target);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    private void loupanRecoveryAfterPopupDismiss() { // 楼盘关闭后复位
        // Only a shift made by loupanTranlateAfterPopup is undone. The field is null when the
        // loupan was not covered.
        if(beforeTranlate != null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLng(beforeTranlate);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            beforeTranlate = null;
        }
    }

    private Marker stationActive;

    /**
     * The same replace-and-swap as the loupan pair, at alpha 0.8 for the normal look. The second
     * line of text is rebuilt from the stored count, not from the server's display text.
     */
    private void inActiveStation() {
        if(stationActive != null) {
            String name = stationActive.getExtraInfo().getString("name");
            int count = stationActive.getExtraInfo().getInt("count");
            LatLng point = stationActive.getPosition();
            ViewMapStation viewMapStation = new ViewMapStation(this);
            viewMapStation.setText(name, "共" + count + "套");
            BitmapDescriptor station = BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewMapStation));
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putInt("count", count);
            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(point)
                    .anchor(0.5f, 0.88f)
                    .icon(station)
                    .title("M")
                    .alpha(0.8f)
                    .extraInfo(bundle);
            subwayStationMarker.add((Marker) mBaiduMap.addOverlay(overlayOptions));
            subwayStationMarker.remove(stationActive);
            stationActive.remove();
            stationActive = null;
        }
    }

    private void activeStation(Marker marker) {
        String name = marker.getExtraInfo().getString("name");
        int count = marker.getExtraInfo().getInt("count");
        LatLng point = marker.getPosition();
        ViewMapStation viewMapStation = new ViewMapStation(this);
        viewMapStation.setText(name, "共" + count + "套");
        viewMapStation.setBackgroundActive();
        BitmapDescriptor station = BitmapDescriptorFactory.fromBitmap(getViewBitmap(viewMapStation));
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("count", count);
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(point)
                .anchor(0.5f, 0.88f)
                .icon(station)
                .title("M")
                .alpha(1f)
                .extraInfo(bundle);
        stationActive = (Marker) mBaiduMap.addOverlay(overlayOptions);
        subwayStationMarker.add(stationActive);
        subwayStationMarker.remove(marker);
        marker.remove();
    }

    /**
     * Renders a marker view that is not attached to any window. It is measured with UNSPECIFIED so
     * it takes its natural size, laid out at the origin, and drawn into the drawing cache, which
     * serves as the source of the returned bitmap.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap);
    }

    /**
     * Builds the drop-down list for one filter type. The item listener turns the tapped position
     * into a filter code and then refreshes everything the map shows.
     */
    private PopupWindow initPopupWindow(String[] listData, final int type) { // 初始化PopupWindow
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_listview, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_textview_center, listData);
        listView.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.DropdownPopupAnim);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                YizuLog.d(MODULE, "filter position: " + position);
                if(type == FILTER_ROOMS_TYPE) {
                    // The code is the position minus one: tapping position 3 of priceList stores
                    // "2", and position 0 stores "-1". Tapping the entry already chosen returns
                    // early, before dismiss, so the list stays open.
                    if(Integer.parseInt(filterRooms) == position - 1) return;
                    filterRooms = (position - 1) + "";
                    // Position 0 puts back the column's default label instead of the list entry.
                    if(position == 0) tvMapRooms.setText("户型");
                    else tvMapRooms.setText(roomsList[position]);
                } else if (type == FILTER_PRICE_TYPE) {
                    if(Integer.parseInt(filterPrice) == position - 1) return;
                    filterPrice = (position - 1) + "";
                    if(position == 0) tvMapPrice.setText("价格");
                    else tvMapPrice.setText(priceList[position]);
                } else if (type == FILTER_RENT_TYPE) {
                    if(Integer.parseInt(filterRent) == position - 1) return;
                    filterRent = (position - 1) + "";
                    if(position == 0) tvMapRent.setText("类型");
                    else tvMapRent.setText(rentList[position]);
                }
                YizuLog.d(MODULE, "Subway search: " + subwaySearchMode);
                // A shown subway line is requested again so its stations follow the new filter.
                // After that the current layer is cleared and reloaded.
                if(subwaySearchMode != 0) {
                    reloadSubwayLine();
                }
                showMapMarkers(false);
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * The tip bar progressWrap has three states. Loading shows the spinner at half alpha, error
     * shows a message with no spinner, and hidden fades the bar to alpha 0 over 800 ms after a 100
     * ms delay.
     */
    private void showNetworkLoadingTips() {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText(R.string.loading_tip);
        progressWrap.setAlpha(0.5f);
    }

    private void showNetworkErrorTips(int resid) {
        progressWrap.setClickable(true);
        progressBar.setVisibility(View.GONE);
        progressText.setText(resid);
        progressWrap.setAlpha(0.5f);
    }

    private void hideNetworkTips() {
        progressWrap.setClickable(false);
        progressWrap.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressWrap.animate()
                        .alpha(0f)
                        .setDuration(800)
                        .start();
            }
        }, 100);
    }

    /**
     * With an available network it hides the tip. Otherwise it shows the no-network tip, whose
     * click opens wireless settings instead of retrying.
     */
    private class NetworkStateReceiver extends BroadcastReceiver { // 网络广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                hideNetworkTips();
            } else {
                showNetworkErrorTips(R.string.no_network);
                progressWrap.setOnClickListener(netErrorClick);
            }
        }
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            int locType = location.getLocType();
            // Only GPS and network fixes are stored. Other location types leave curLocation as it
            // was, so the locate button keeps using the last good fix.
            if(locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                curLocation = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 方向信息，顺时针0-360
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(curLocation);
                Toast.makeText(MapSearchActivity.this, "已定位到您在" + location.getLocationDescribe(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        // bd09ll is the coordinate system the map itself uses, so the fix is placed on the map
        // without conversion.
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        option.setOpenGps(true); // 使用gps
        option.setIsNeedLocationDescribe(true);// 需要地址描述
        option.setIsNeedLocationPoiList(true);// 需要POI结果，可以在BDLocation.getPoiList获取
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);// 不使用gps仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * Each failed server call sets this listener on the tip bar. Since it does not know which
     * request failed, it reloads everything the map shows.
     */
    private View.OnClickListener netFailRetryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YizuLog.d(MODULE, "network fail retry");
            reloadSubwayLine(); // a shown subway line comes back with its stations
            showMapMarkers(false); // loads the current layer again
        }
    };

    private View.OnClickListener netErrorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YizuLog.d(MODULE, "network fail retry");
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    };

}
