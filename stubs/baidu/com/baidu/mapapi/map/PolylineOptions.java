// Stand-in for the Baidu map SDK class PolylineOptions.
package com.baidu.mapapi.map;

import android.graphics.Color;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Accepts a null or one-point list unchecked, whereas the SDK's points() throws for them.
 */
public final class PolylineOptions extends OverlayOptions {
    List<LatLng> points;
    int color = Color.BLACK, width = 5;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(this);
    }
}
