// Stand-in for the Baidu map SDK class BusLineResult: a line as one step through its stations.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one step whose way points are only the stations, whereas the SDK's result also has
 * stations and the line's name.
 */
public class BusLineResult extends SearchResult {
    private final List<BusStep> steps = new ArrayList<>();

    BusLineResult(List<LatLng> points) {
        error = points == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        if (points != null) steps.add(new BusStep(points));
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    public static class BusStep {
        private final List<LatLng> wayPoints;

        BusStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
