// Stand-in for the Baidu map SDK class PoiResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> found) {
        error = found.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        pois = found.isEmpty() ? null : found;
    }

    /** The places found, or null when none. */
    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
