/*
 * Keeps the markers it adds in mMarkers, so it can later remove them, fit the map to them and tell
 * its own markers from others on a click. setData only stores the result: nothing shows until
 * addToMap, and zoomToSpan works on the markers that addToMap made. The click handler acts only
 * once the caller registers this object with the map.
 */
package cn.lantano.app.utils;

import cn.lantano.app.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places of a keyword search as "P" markers, fits the map to them and removes them
 * again. A tap on one of its markers centres the map on it; other markers are not its concern.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private BaiduMap mBaiduMap;
    private PoiResult mPoiResult;
    private List<Marker> mMarkers = new ArrayList<>();

    public PoiOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public void addToMap() {
        // Clears earlier markers first, so repeated calls do not stack them.
        removeFromMap();
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
            return;
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.mippi_red);
        for (PoiInfo info : mPoiResult.getAllPoi()) {
            // Places without a location get no marker, so mMarkers can be shorter than the result.
            if (info.location != null) {
                mMarkers.add((Marker) mBaiduMap.addOverlay(new MarkerOptions()
                        .position(info.location).icon(icon).title("P")));
            }
        }
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    public void zoomToSpan() {
        // With no markers there are no bounds to fit, so the map stays as it is.
        if (mMarkers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!mMarkers.contains(marker)) {
            // Returning false leaves clicks on other markers unhandled here.
            return false;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        return true;
    }
}
