/*
 * Application subclass with multidex support that initializes Fresco once in onCreate, before any
 * activity of the process starts.
 */
package cn.lantano.app.application;

import android.support.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;

public class AppBase extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化Fresco
        Fresco.initialize(getApplicationContext());
    }
}
