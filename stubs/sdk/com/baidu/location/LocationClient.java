// Stand-in for Baidu LocationSDK's com.baidu.location.LocationClient (device location). There is no
// device position here: start() reports, on the main thread, the address set with setAddress (by
// tests and the start harness) to the registered listeners, once (as with scan span 0); with none
// set the address parts are null.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static volatile String province;
    private static volatile String city;
    private static volatile String district;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** The address every client reports from now on. */
    public static void setAddress(String newProvince, String newCity, String newDistrict) {
        province = newProvince;
        city = newCity;
        district = newDistrict;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final BDLocation location = new BDLocation(province, city, district);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
