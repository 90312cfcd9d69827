/*
 * Gives the installed app's version through a shared instance that keeps no state. Each call asks
 * the package manager afresh.
 */
package cn.lantano.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, read from the package manager: 0 and "" when it cannot be read.
 */
public class Version {
    private static final Version instance = new Version();

    public static Version getInstance() {
        return instance;
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for the basic package fields. A missing package gives null, which
            // the getters turn into 0 and an empty name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
