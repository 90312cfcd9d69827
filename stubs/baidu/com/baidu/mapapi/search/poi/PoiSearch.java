// Stand-in for the Baidu map SDK class PoiSearch, the search server: it looks the keyword up in
// SearchData (all of it is Nanjing) and posts the result to the listener on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchData;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return post(new PoiResult(SearchData.find(option.keyword, null, 0)));
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return post(new PoiResult(SearchData.find(option.keyword, option.location, option.radius)));
    }

    private boolean post(final PoiResult result) {
        return new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetPoiResult(result);
        });
    }

    /** Releases the search; an answer still on its way is dropped. */
    public void destroy() {
        listener = null;
    }
}
