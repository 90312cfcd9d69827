// Stand-in for the Baidu map SDK class Overlay: something drawn on a BaiduMap until removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map.view.invalidate();
            map = null;
        }
    }
}
