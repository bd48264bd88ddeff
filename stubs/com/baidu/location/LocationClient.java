// Stand-in for the Baidu Location SDK class com.baidu.location.LocationClient. It stands in for
// the device too: the fix comes from the system property "baidu.location", read on each start.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() posts one fix to the main looper. The setting is
 * "lng,lat,city,address,describe[,district,street,streetNumber]"; "none" gives a failed fix
 * (type 167, no city). Unset means the point 116.403689, 39.914957 in 北京市.
 */
public class LocationClient {

    private static final String DEFAULT = "116.403689,39.914957,北京市,北京市东城区东长安街1号,在天安门附近,东城区,东长安街,1号";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static BDLocation readFix() {
        String setting = System.getProperty("baidu.location", DEFAULT).trim();
        BDLocation location = new BDLocation();
        if ("none".equalsIgnoreCase(setting)) {
            location.locType = BDLocation.TypeServerError;
            return location;
        }
        String[] parts = setting.split(",", -1);
        location.locType = BDLocation.TypeNetWorkLocation;
        location.longitude = Double.parseDouble(parts[0].trim());
        location.latitude = Double.parseDouble(parts[1].trim());
        location.city = part(parts, 2);
        location.addrStr = part(parts, 3);
        location.locationDescribe = part(parts, 4);
        location.district = part(parts, 5);
        location.street = part(parts, 6);
        location.streetNumber = part(parts, 7);
        return location;
    }

    private static String part(String[] parts, int i) {
        return i < parts.length ? parts[i].trim() : null;
    }
}
