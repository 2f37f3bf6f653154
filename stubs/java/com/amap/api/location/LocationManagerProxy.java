// Stand-in for the AMap location SDK's LocationManagerProxy, a device that locates itself: each
// request gets one fix, on the main looper, from the system property "xd.location" in the form
// "latitude,longitude,city" (default "39.908692,116.397477,北京市"), unless the listener was
// removed before it arrives.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads xd.location only when a fix is delivered, not when it is requested, and gives a null city
 * when the value has only two fields. minTime, minDistance and the context are ignored.
 * removeUpdates and destroy can only stop fixes not yet delivered.
 */
public class LocationManagerProxy {
    public static final String LOCATION_PROPERTY = "xd.location";
    private static final String DEFAULT_LOCATION = "39.908692,116.397477,北京市";

    private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (mListeners) {
                    if (!mListeners.contains(listener)) {
                        return;
                    }
                }
                String[] setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", 3);
                AMapLocation location = new AMapLocation(provider);
                location.setLatitude(Double.parseDouble(setting[0].trim()));
                location.setLongitude(Double.parseDouble(setting[1].trim()));
                location.setCity(setting.length > 2 ? setting[2].trim() : null);
                location.setTime(System.currentTimeMillis());
                listener.onLocationChanged(location);
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void destroy() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }
}
