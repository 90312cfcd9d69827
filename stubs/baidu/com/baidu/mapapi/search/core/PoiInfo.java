// Stand-in for the Baidu map SDK class PoiInfo: one place of a search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public LatLng location;
    public POITYPE type;

    public enum POITYPE { POINT, BUS_STATION, SUBWAY_STATION, SUBWAY_LINE }
}
