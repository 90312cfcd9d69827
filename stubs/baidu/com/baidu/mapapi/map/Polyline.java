// Stand-in for the Baidu map SDK class Polyline.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
    final PolylineOptions options;

    Polyline(PolylineOptions options) {
        this.options = options;
    }
}
