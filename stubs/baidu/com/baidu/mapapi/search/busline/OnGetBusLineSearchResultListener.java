// Stand-in for the Baidu map SDK interface OnGetBusLineSearchResultListener.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
