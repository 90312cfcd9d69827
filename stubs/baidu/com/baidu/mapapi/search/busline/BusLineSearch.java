// Stand-in for the Baidu map SDK class BusLineSearch, the search server: the line of that uid in
// SearchData, posted to the listener on the main looper.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchData;

public class BusLineSearch {
    private OnGetBusLineSearchResultListener listener;

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchBusLine(BusLineSearchOption option) {
        final BusLineResult result = new BusLineResult(SearchData.line(option.uid));
        return new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetBusLineResult(result);
        });
    }

    /** Releases the search; an answer still on its way is dropped. */
    public void destroy() {
        listener = null;
    }
}
