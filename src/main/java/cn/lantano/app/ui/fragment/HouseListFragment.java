/*
 * Shows a paged grid of house search results under four filter tabs (region, subway, price, more),
 * plus an optional keyword picked from a search screen. initFilters fetches the filter options and
 * builds the tab views; each tab's select listener stores the chosen indexes in fields and calls
 * requestDataRefresh. That call encodes every filter field and the page into one string and loads
 * page 1. Scrolling near the end calls requestDataMore for later pages while page does not exceed
 * page_range. requestRunning allows one request at a time, refreshPending queues one refresh, and
 * noNetwork, set by a connectivity receiver, blocks both request methods.
 */
package cn.lantano.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.lantano.app.R;
import cn.lantano.app.model.Location;
import cn.lantano.app.model.Subway;
import cn.lantano.app.model.response.SearchFilterResponse;
import cn.lantano.app.model.response.SearchResponse;
import cn.lantano.app.network.RetrofitUtils;
import cn.lantano.app.network.SearchService;
import cn.lantano.app.ui.activity.MapSearchActivity;
import cn.lantano.app.ui.activity.SearchTipsActivity;
import cn.lantano.app.ui.adapter.SearchResultRecyclerAdapter;
import cn.lantano.app.ui.adapter.SearchResultWrapper;
import cn.lantano.app.ui.misc.BaseRecyclerViewEndlessScrollListener;
import cn.lantano.app.ui.view.CustomSwipeRefreshLayout;
import cn.lantano.app.ui.view.ExpandTabView;
import cn.lantano.app.ui.view.MenuSearchView;
import cn.lantano.app.ui.view.ViewMore;
import cn.lantano.app.ui.view.ViewPrice;
import cn.lantano.app.ui.view.ViewRegion;
import cn.lantano.app.ui.view.ViewSubway;
import cn.lantano.app.utils.YizuLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HouseListFragment extends Fragment implements CustomSwipeRefreshLayout.OnScrollDirectionChangedListener {
    private static String MODULE = "Search";

    /**
     * Assigned by ButterKnife.bind in onCreateView through the generated binder, which writes
     * these fields directly and so needs them not to be private.
     */
    @Bind(R.id.expandtab_view)
    public ExpandTabView expandTabView;

    @Bind(R.id.search_result)
    RecyclerView searchResultView;

    @Bind(R.id.swipe_refresh_view)
    CustomSwipeRefreshLayout swipeRefreshView;

    @Bind(R.id.progress_wrap)
    LinearLayout progressWrap;

    @Bind(R.id.progress_bar)
    ProgressBar progressBar;

    @Bind(R.id.progress_text)
    TextView progressText;

    private View rootView;

    /**
     * Built in the initFilters callback, so they stay null until the filter request has ended;
     * initValue and initListener run only after that point.
     */
    private ViewRegion viewRegion;
    private ViewSubway viewSubway;
    private ViewPrice viewPrice;
    private ViewMore viewMore;

    /**
     * Chosen index for each filter, all sent in the filter string. For the region, subway and
     * price lists built in initFilters, index 0 is the "不限" entry put first.
     */
    private int district = 0;
    private int street = 0;
    private int price = 0;
    private int subway_line = 0;
    /**
     * Next page to request: requestDataRefresh resets it to 1 and each successful response adds
     * one.
     */
    private int page = 1;
    private int subway_station = 0;
    private int rent_type = 0;
    private int house_type = 0;
    /**
     * Page count from the last successful response; hasMoreData compares page with it, so while it
     * is 0 no further page loads.
     */
    private int page_range = 0;

    /**
     * Cleared by a swipe refresh so that one requestDataRefresh call skips the loading tips;
     * requestDataRefresh then sets it back to true.
     */
    private boolean shouldShowLoadingView = true;
    /**
     * Set by NetworkStateReceiver; while true, both request methods return at once without
     * touching any other state.
     */
    private boolean noNetwork = false;
    /**
     * True from sending a search request until its callback runs, so at most one is in flight.
     */
    private boolean requestRunning = false;
    /**
     * Set when a refresh is asked for while a request runs; the end of that request sends it.
     */
    private boolean refreshPending = false;

    private IntentFilter intentFilter;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * The search action item; set when the menu is built and again when the item is selected, and
     * used by onActivityResult to swap its action view.
     */
    private MenuItem menuItem;
    /**
     * Keyword sent with every search request; null while no keyword is active.
     */
    private String searchQuery;
    /**
     * True while onActivityResult collapses the old search view, so the collapse listener does not
     * start a refresh without the new keyword.
     */
    private boolean replacingSearch = false;
    /**
     * Action view placed on menuItem after a keyword is picked; a new one replaces it on every
     * pick.
     */
    private MenuSearchView menuSearchView;

    private View loadingView;
    /**
     * Tab views in tab order, handed to expandTabView and searched by getPosition.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    private SearchResultRecyclerAdapter searchResultAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_list, container, false);
        // Must run before any bound field is used; searchResultView below would otherwise be null.
        ButterKnife.bind(this, rootView);
        loadingView = rootView.findViewById(R.id.loading_view);

        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);

        // Only enqueues the filter request; the tab views appear once its callback runs.
        initFilters();

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // onResume registers the receiver.
        networkStateReceiver = new NetworkStateReceiver();

        searchResultAdapter = new SearchResultRecyclerAdapter();
        searchResultView.setAdapter(searchResultAdapter);
        // Twelve spans per row; getItemViewSpan returns how many spans an item takes, so 6 gives
        // two items per row and 12 a full-width item.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return searchResultAdapter.getItemViewSpan(position);
            }
        });
        searchResultView.setLayoutManager(gridLayoutManager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Wires the swipe gesture and the load-more scroll listener before the first load is
        // posted.
        trySetupSwipeRefresh();
        coordinateRecyclerViewWithSRL();

        // The first load is posted on swipeRefreshView, so it runs on the main thread 1500 ms
        // later.
        swipeRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDataRefresh();
            }
        }, 1500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver runs only while the fragment is
        // resumed; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_house_list, menu);
        menuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                YizuLog.d(MODULE, "expand");
                // Returning true lets the expansion go ahead.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                YizuLog.d(MODULE, "collapse");
                // Removes the keyword view so the item returns to a plain icon and drops the
                // keyword; the reload is skipped while onActivityResult swaps one keyword for
                // another.
                menuItem.setActionView(null);
                searchQuery = null;
                if (!replacingSearch) requestDataRefresh();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                menuItem = item;
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(new Intent(getActivity(), SearchTipsActivity.class),1);
                break;
            case R.id.action_map:
                startActivity(new Intent(getActivity(), MapSearchActivity.class));
                break;
            default:
                // Any other item goes to the default handling, and its result is returned.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data){
        // Acts only when SearchTipsActivity returns result code 1 for request 1; its "name" extra
        // is the keyword. Any other result leaves the current search as it is.
        if(requestCode == 1 && resultCode == 1){
            replacingSearch = true;
            MenuItemCompat.collapseActionView(menuItem);
            replacingSearch = false;
            // The old action view is removed before a fresh MenuSearchView is attached and the
            // item is expanded to show it.
            menuItem.setActionView(null);
            if (menuSearchView != null) {
                menuSearchView.destroyDrawingCache();
            }
            menuSearchView = new MenuSearchView(getActivity());
            menuItem.setActionView(menuSearchView);
            MenuItemCompat.expandActionView(menuItem);
            menuSearchView.setContextText(data.getStringExtra("name"));
            menuSearchView.setContextTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YizuLog.d(MODULE, "Context text on click");
                    // Tapping the keyword reopens the search screen; a new pick comes back through
                    // this method.
                    startActivityForResult(new Intent(getActivity(), SearchTipsActivity.class),1);
                }
            });
            menuSearchView.setClearButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YizuLog.d(MODULE, "Clear button on click");
                    // Collapsing runs the collapse listener, which clears the keyword and reloads
                    // without it.
                    MenuItemCompat.collapseActionView(menuItem);
                }
            });

            searchQuery = data.getStringExtra("name");

            // A keyword search starts from no filters: the tab selections, the stored indexes and
            // the tab titles all return to their defaults before the reload.
            viewRegion.setDefaultSelect();
            viewSubway.setDefaultSelect();
            viewPrice.setDefaultSelect();
            viewMore.setDefaultSelect();

            district = 0;
            street = 0;
            subway_line = 0;
            subway_station = 0;
            price = 0;
            rent_type = 0;
            house_type = 0;

            // Same default titles as the list built in initValue.
            expandTabView.setTitle("区域", 0);
            expandTabView.setTitle("地铁", 1);
            expandTabView.setTitle("价格", 2);
            expandTabView.setTitle("更多", 3);

            // If a request is still running, this refresh is queued through refreshPending rather
            // than lost.
            requestDataRefresh();
        }
    }

    private void initFilters() {
        // Asks the server for the filter options; the callback builds the four tab views from the
        // server's lists on success, or with no-argument constructors otherwise.
        RetrofitUtils.createApi(SearchService.class).getSearchFilter()
                .enqueue(new Callback<SearchFilterResponse>() {
                    @Override
                    public void onResponse(Response<SearchFilterResponse> response, Retrofit retrofit) {
                        // A null body, an unsuccessful body or a failure all fall back to the
                        // no-argument tab views. Every path ends in initValue and initListener, so
                        // the tabs always get set up.
                        if(response.body()==null){
                            initView();
                            initValue();
                            initListener();
                        }else if(response.body().isSuccess()){
                            //区域
                            List<Location> region = response.body().getLocation();
                            // district and street stay index-aligned: streets for district i are
                            // street.get(i), with "不限" put first in each list, so index 0 means no
                            // limit at either level. Example: one server region A with streets x
                            // and y gives district [不限, A] and street [[不限], [不限, x, y]].
                            List<String> district = new ArrayList<String>();
                            List<List<String>> street = new ArrayList<List<String>>();
                            district.add("不限");
                            street.add(new ArrayList<String>(Arrays.asList("不限")));
                            if (region != null) {
                                for (int i = 0; i < region.size(); i++) {
                                    district.add(region.get(i).getDistrict());
                                    List<String> tmp = region.get(i).getStreet();
                                    tmp.add(0, "不限");
                                    street.add(tmp);
                                }
                            }

                            //地铁
                            List<Subway> metro = response.body().getMetro();
                            // Built the same way as the region lists: subway lines and their
                            // stations, index-aligned, with "不限" at index 0 of each list.
                            List<String> subway = new ArrayList<String>();
                            List<List<String>> station = new ArrayList<List<String>>();
                            subway.add("不限");
                            station.add(new ArrayList<String>(Arrays.asList("不限")));
                            if (metro != null) {
                                for (int i = 0;i < metro.size(); i++) {
                                    subway.add(metro.get(i).getLine());
                                    List<String> tmp = metro.get(i).getStation();
                                    tmp.add(0, "不限");
                                    station.add(tmp);
                                }
                            }

                            //价格
                            List<String> price = response.body().getPrice();
                            // Puts "不限" at index 0, so a stored price of 0 means no price limit.
                            price.add(0,"不限");

                            viewRegion = new ViewRegion(getActivity(),district,street);
                            viewSubway = new ViewSubway(getActivity(),subway,station);
                            viewPrice = new ViewPrice(getActivity(), price);
                            // ViewMore gets no server options in either branch.
                            viewMore = new ViewMore(getActivity());

                            initValue();
                            initListener();
                        }else{
                            initView();
                            initValue();
                            initListener();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        initView();
                        initValue();
                        initListener();
                    }
                });
    }

    /**
     * Fallback tab views used when the server gave no usable filter data.
     */
    private void initView(){
        viewRegion = new ViewRegion(getActivity());
        viewSubway = new ViewSubway(getActivity());
        viewPrice = new ViewPrice(getActivity());
        viewMore = new ViewMore(getActivity());
    }

    private void initValue() {
        // The order of this list sets tab positions 0 to 3. It must match the titles below and the
        // indexes used in onActivityResult, and getPosition looks views up by it. A recreated view
        // builds new tab views, so the old ones are dropped first.
        mViewArray.clear();
        mViewArray.add(viewRegion);
        mViewArray.add(viewSubway);
        mViewArray.add(viewPrice);
        mViewArray.add(viewMore);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("区域");
        mTextArray.add("地铁");
        mTextArray.add("价格");
        mTextArray.add("更多");
        expandTabView.setValue(mTextArray, mViewArray);
        // Replaces the default titles with each tab view's current text.
        expandTabView.setTitle(viewRegion.getShowText(), 0);
        expandTabView.setTitle(viewSubway.getShowText(), 1);
        expandTabView.setTitle(viewPrice.getShowText(), 2);
        expandTabView.setTitle(viewMore.getShowText(), 3);
    }

    /**
     * Each listener reloads only when the picked values differ from the stored ones, so picking
     * the current choice again does nothing.
     */
    private void initListener(){
        viewRegion.setOnSelectListener(new ViewRegion.OnSelectListener() {

            @Override
            public void getValue(int area, int block, String showText) {
                if (district != area || street != block) {
                    district = area;
                    street = block;
                    // Updates the tab title before reloading; the viewMore listener below has no
                    // show text and leaves its tab title unchanged.
                    onRefresh(viewRegion, showText);
                    requestDataRefresh();
                }
            }
        });
        viewSubway.setOnSelectListener(new ViewSubway.OnSelectListener() {

            @Override
            public void getValue(int line, int station, String showText) {
                if (subway_line != line || subway_station != station) {
                    subway_line = line;
                    subway_station = station;
                    onRefresh(viewSubway, showText);
                    requestDataRefresh();
                }
            }
        });
        viewPrice.setOnSelectListener(new ViewPrice.OnSelectListener() {

            @Override
            public void getValue(int position, String showText) {
                if (price != position) {
                    price = position;
                    onRefresh(viewPrice, showText);
                    requestDataRefresh();
                }
            }
        });
        viewMore.setOnSelectListener(new ViewMore.OnSelectListener() {
            @Override
            public void getValue(int rentType, int houseType) {
                if (rent_type != rentType || house_type != houseType) {
                    rent_type = rentType;
                    house_type = houseType;
                    requestDataRefresh();
                }
            }
        });
    }

    /**
     * Closes the open tab panel, then writes showText into the tab that holds the view, skipping
     * the write when the title already matches.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPosition(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(
                showText)) {
            expandTabView.setTitle(showText, position);
        }
    }

    /**
     * Compares by identity. Returns -1 for a view not registered in initValue, and onRefresh then
     * skips the title update.
     */
    private int getPosition(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the next page when the list scrolls near its end; nothing is wired if either view
     * failed to bind.
     */
    protected void coordinateRecyclerViewWithSRL() {
        if (searchResultView != null && swipeRefreshView != null) {
            BaseRecyclerViewEndlessScrollListener mRecyclerScrollListener = new BaseRecyclerViewEndlessScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // With no page left, the adapter's loading footer is ended instead of sending
                    // a request. Example: with page_range 3, after pages 1 to 3 have loaded page
                    // is 4, so hasMoreData is false.
                    if (!hasMoreData()) {
                        if (searchResultAdapter != null) {
                            searchResultAdapter.onLoadComplete();
                        }
                        return;
                    }
                    requestDataMore();
                }

                @Override
                public void onUpScrolling() {
                }

                @Override
                public void onDownScrolling() {
                }

                @Override
                public int findFirstVisibleItemPosition() {
                    // The cast holds because onCreateView installs a GridLayoutManager on this
                    // list.
                    return ((GridLayoutManager)searchResultView.getLayoutManager()).findFirstVisibleItemPosition();
                }

                @Override
                public int findLastVisibleItemPosition() {
                    return ((GridLayoutManager)searchResultView.getLayoutManager()).findLastVisibleItemPosition();
                }

                @Override
                public int getItemCount() {
                    return searchResultView.getLayoutManager().getItemCount();
                }
            };
            // Replaces any scroll listener already set on the list.
            searchResultView.setOnScrollListener(mRecyclerScrollListener);
        }
    }

    private void trySetupSwipeRefresh() {
        if (swipeRefreshView != null) {
            swipeRefreshView.setColorSchemeColors(
                    Color.RED, Color.BLACK);
            swipeRefreshView.
                    setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // The swipe spinner already shows progress, so the loading tips are
                            // skipped for this one refresh.
                            shouldShowLoadingView = false;
                            requestDataRefresh();
                        }
                    });
            swipeRefreshView.setOnScrollDirectionChangedListener(this);
        }
    }

    /**
     * No action on either scroll direction.
     */
    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    private void requestDataRefresh() {
        // With no network the call is dropped. With a request already running it is sent once
        // that request ends, so a filter or keyword picked meanwhile is not lost.
        if (noNetwork) {
            return;
        }
        // Records whether this call was deferred; a call that goes through clears it, so several
        // calls during one request produce only one refresh afterwards.
        refreshPending = requestRunning;
        if (requestRunning) {
            return;
        }
        requestRunning = true;
        if (shouldShowLoadingView) {
            showNetworkLoadingTips();
        } else {
            shouldShowLoadingView = true;
        }
        // Set before the filter string is built, so a refresh always asks for page 1.
        page = 1;

        // Example: district 2, street 1, every other field 0 and page 1 give
        // "d2s1m0st0p0rs0rt0pg1"; rs carries house_type and rt carries rent_type.
        String filter = "d" + district + "s" + street + "m" + subway_line + "st" + subway_station +
                        "p" + price + "rs" + house_type + "rt" + rent_type + "pg" + page;

        YizuLog.i(MODULE, "refresh new, filter: " + filter + " query: " + searchQuery);
        RetrofitUtils.createApi(SearchService.class).searchFangyuan(filter, searchQuery)
                .enqueue(new Callback<SearchResponse>() {
                    @Override
                    public void onResponse(Response<SearchResponse> response, Retrofit retrofit) {
                        // Cleared before refreshPending is checked at the end, so a deferred
                        // refresh can go out.
                        requestRunning = false;
                        swipeRefreshView.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                        if(response.body()==null) {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        } else if(response.body().isSuccess()){
                            // After page 1 loads, page becomes 2, the page requestDataMore asks
                            // for next.
                            page++;
                            page_range = response.body().getPageRange();
                            // Replaces the whole result list, unlike addItems in requestDataMore.
                            searchResultAdapter.setItems(response.body().getFangyuanList());
                            searchResultAdapter.notifyDataSetChanged();
                            hideNetworkTips();
                        } else {
                            showNetworkErrorTips(R.string.server_error_tap_retry);
                            progressWrap.setOnClickListener(netFailRetryClick);
                        }
                        if (refreshPending) requestDataRefresh();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        //获取数据失败
                        requestRunning = false;
                        swipeRefreshView.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);

                        showNetworkErrorTips(R.string.connect_server_error_tap_retry);
                        progressWrap.setOnClickListener(netFailRetryClick);
                        t.printStackTrace();
                        if (refreshPending) requestDataRefresh();
                    }
                });

    }

    /**
     * Loads the page in page and appends it. Unlike a refresh, a call made while a request runs is
     * dropped rather than queued, and page is not reset.
     */
    private void requestDataMore() {
        if (noNetwork) {
            return;
        }
        if (requestRunning) {
            return;
        }
        requestRunning = true;
        showNetworkLoadingTips();
        // The appending footer shows only for a request that is really sent.
        searchResultAdapter.onAppending();
        // The filter string is built inside the posted runnable, so it reads the filter fields as
        // they are when the runnable runs.
        swipeRefreshView.post(new Runnable() {
            public void run() {
                String filter = "d" + district + "s" + street + "m" + subway_line + "st" + subway_station +
                        "p" + price + "rs" + house_type + "rt" + rent_type + "pg" + page;

                YizuLog.i(MODULE, "request more, filter: " + filter + " query: " + searchQuery);
                RetrofitUtils.createApi(SearchService.class).searchFangyuan(filter, searchQuery)
                        .enqueue(new Callback<SearchResponse>() {
                            @Override
                            public void onResponse(Response<SearchResponse> response, Retrofit retrofit) {
                                requestRunning = false;
                                swipeRefreshView.setRefreshing(false);
                                loadingView.setVisibility(View.GONE);
                                if (response.body() == null) {
                                    showNetworkErrorTips(R.string.server_error_tap_retry);
                                    progressWrap.setOnClickListener(netFailRetryClick);
                                    // The footer shows an error instead; page is not advanced, so
                                    // the next load-more asks for the same page again.
                                    searchResultAdapter.onError(SearchResultWrapper.AdapterStatus.ERROR_ON_APPEND, R.string.server_error, null);
                                } else if (response.body().isSuccess()) {
                                    page++;
                                    page_range = response.body().getPageRange();
                                    // Appends to the current list instead of replacing it.
                                    searchResultAdapter.addItems(response.body().getFangyuanList());
                                    searchResultAdapter.notifyDataSetChanged();
                                    hideNetworkTips();
                                    // Ends the footer shown by onAppending. The error paths end it
                                    // with an error message instead.
                                    searchResultAdapter.onLoadComplete();
                                } else {
                                    showNetworkErrorTips(R.string.server_error_tap_retry);
                                    progressWrap.setOnClickListener(netFailRetryClick);
                                    searchResultAdapter.onError(SearchResultWrapper.AdapterStatus.ERROR_ON_APPEND, R.string.server_error, null);
                                }
                                // Only requestDataRefresh sets refreshPending, so this sends a
                                // refresh asked for while the load-more ran.
                                if (refreshPending) requestDataRefresh();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                //获取数据失败
                                requestRunning = false;
                                swipeRefreshView.setRefreshing(false);
                                loadingView.setVisibility(View.GONE);

                                showNetworkErrorTips(R.string.connect_server_error_tap_retry);
                                progressWrap.setOnClickListener(netFailRetryClick);
                                searchResultAdapter.onError(SearchResultWrapper.AdapterStatus.ERROR_ON_APPEND, R.string.connect_server_error, null);
                                t.printStackTrace();
                                if (refreshPending) requestDataRefresh();
                            }
                        });
            }
        });
    }

    /**
     * page is the next page to fetch, so more remain while it does not exceed page_range; before
     * any success page is 1 and page_range is 0, so it returns false.
     */
    private boolean hasMoreData() {
        return page_range >= page;
    }

    /**
     * A retry tap always runs a full refresh from page 1, even after a failed load-more.
     */
    View.OnClickListener netFailRetryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestDataRefresh();

        }
    };

    /**
     * Set on progressWrap while offline; a tap opens the system wireless settings.
     */
    View.OnClickListener netErrorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    };

    private void showNetworkLoadingTips() {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setText(R.string.loading_tip);
        // Half opaque; hideNetworkTips fades it to 0, so setting alpha here makes the bar visible
        // again.
        progressWrap.setAlpha(0.5f);
    }

    private void showNetworkErrorTips(int resid) {
        // Makes the bar accept taps, so the click listener set after it can run.
        progressWrap.setClickable(true);
        progressBar.setVisibility(View.GONE);
        progressText.setText(resid);
        progressWrap.setAlpha(0.5f);
    }

    private void hideNetworkTips() {
        // The bar stays laid out at alpha 0 after fading out over 800 ms following a 100 ms delay;
        // making it unclickable stops taps from reaching the last retry listener.
        progressWrap.setClickable(false);
        progressWrap.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressWrap.animate().alpha(0).setDuration(800).start();
            }
        }, 100);
    }

    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager)context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // No active network, or one that is not available, counts as offline; the error tip
            // then opens wireless settings on tap instead of retrying.
            if (networkInfo != null && networkInfo.isAvailable()) {
                noNetwork = false;
                hideNetworkTips();
            } else {
                noNetwork = true;
                showNetworkErrorTips(R.string.no_network);
                progressWrap.setOnClickListener(netErrorClick);
            }
        }
    }
}
