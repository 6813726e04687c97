// Stand-in for the Baidu location SDK's LocationClient: start() reports one network fix from the "baidu.location" property.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** "lat,lng,province,city,district,street" */
    public static final String LOCATION_PROPERTY = "baidu.location";
    private static final String DEFAULT_LOCATION = "22.5431,113.9348,广东省,深圳市,南山区,科技园路";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * start() posts a single report of the fix read from the baidu.location property, and
     * setLocOption is ignored, so no later updates follow as the real client's scan span would
     * give.
     */
    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    private static BDLocation currentFix() {
        String[] f = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", -1);
        return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(f[0].trim()),
                Double.parseDouble(f[1].trim()), f[2].trim(), f[3].trim(), f[4].trim(), f[5].trim());
    }
}
