// Stand-in for the Baidu map SDK class Projection: a plain linear projection around the map's
// centre; at zoom z one degree of longitude is 256 * 2^z / 360 pixels, one of latitude that / cos(lat).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;
    private final double scale, cos;

    Projection(BaiduMap map) {
        this.map = map;
        scale = 256 * Math.pow(2, map.zoom) / 360;
        cos = Math.cos(Math.toRadians(map.target.latitude));
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(map.width() / 2.0 + (point.longitude - map.target.longitude) * scale),
                (int) Math.round(map.height() / 2.0 - (point.latitude - map.target.latitude) * scale / cos));
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    LatLng at(double x, double y) {
        return new LatLng(map.target.latitude - (y - map.height() / 2.0) * cos / scale,
                map.target.longitude + (x - map.width() / 2.0) / scale);
    }
}
