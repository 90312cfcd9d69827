// Stand-in for the Baidu location SDK class LocationClient, the device: once started it gives each
// listener one network fix (locType 161) on the main looper, taken from the system property
// baidu.location = "lat,lng[,description]" (bd09ll); Nanjing's centre by default.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {}

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {}

    public void start() {
        if (started) return;
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            String[] s = System.getProperty("baidu.location", "32.064792,118.802962,南京市玄武区").split(",");
            BDLocation fix = new BDLocation();
            fix.locType = BDLocation.TypeNetWorkLocation;
            fix.latitude = Double.parseDouble(s[0].trim());
            fix.longitude = Double.parseDouble(s[1].trim());
            fix.radius = 40;
            fix.locationDescribe = s.length > 2 ? s[2] : "";
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
        });
    }

    public void stop() {
        started = false;
    }
}
