// Stand-in for the Baidu map SDK class SDKInitializer: nothing to set up without the native engine.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {}
}
