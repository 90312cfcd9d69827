// Stand-in for the Baidu map SDK class UiSettings: the stand-in has no gestures to switch.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {}
}
