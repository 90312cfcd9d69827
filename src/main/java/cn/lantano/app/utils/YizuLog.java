/*
 * Static wrappers over android.util.Log that write every message under one shared tag, prefixed
 * with the caller's module name and a colon. Debug and info calls are dropped unless
 * GlobalSettings.DEBUG_MODE is true, while error and warning calls always log.
 */
package cn.lantano.app.utils;

import android.util.Log;

/**
 * Base logger
 */
public class YizuLog {

    private static String TAG = "yizu_ard";

    /**
     * For example, d("Net", "ok") logs "Net:ok" at debug level when DEBUG_MODE is on.
     */
    public static void d(String mod, String msg) {
        if (GlobalSettings.DEBUG_MODE)
            Log.d(TAG, mod + ":" + msg);
    }

    public static void i(String mod, String msg) {
        if (GlobalSettings.DEBUG_MODE)
            Log.i(TAG, mod + ":" + msg);
    }

    public static void e(String mod, String msg) {
        Log.e(TAG, mod + ":" + msg);
    }

    public static void w(String mod, String msg) {
        Log.w(TAG, mod + ":" + msg);
    }

}
