/*
 * Keeps one cached location fix, which is restored from XDSettings when the object is built, and
 * asks the AMap location proxy for a new fix once the cached one is at least ten minutes old. init
 * must run once before getInstance is used. requestLocation and requestInitLocation both return
 * the cached state at once; the new fix arrives later through a listener that calls saveLocation.
 * saveLocation stamps the time, clears the in-progress flag, recreates the proxy, then stores,
 * persists and broadcasts the state. requestInitLocation also sends the coordinates to the server
 * on a background thread.
 */
package com.ixronex.xiandan.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.ThreadUtil;

import java.util.ArrayList;

/**
 * location manager, it caches the latest location and refreshes it at most once per LOCATION_INTERVAL
 */
public class LocationManager {
    
    /**
     * saveLocation destroys and replaces this proxy after every callback, so no other code should
     * keep a reference to it.
     */
    private LocationManagerProxy mAMapLocationManager;

    // 当前位置
    private LocationState mCurrentLocationState = null;

    // 最近一次定位的时间
    private long mCurrentLocationTime;

    /**
     * 10 * 60 * 1000 = 600000 ms. requestLocation starts a request only when this much time has
     * passed since the last saveLocation.
     */
    private static final long LOCATION_INTERVAL = 10 * 60 * 1000;

    /**
     * Set when a request starts and cleared only in saveLocation, so no second request starts
     * until a callback arrives. It is read and written without synchronization.
     */
    private boolean isLocationing = false;

    // ApplicationContext.
    final Context mContext;

    /**
     * Assigned once by init; getInstance throws until then, and a second init throws.
     */
    private static LocationManager sInstance = null;

    /**
     * 监听器接口. 监听器会在每次位置更新后被调用.
     */
    public interface LocationChangeListener {
        /**
         * Called from saveLocation through notifyListeners, only after a non-null fix, on the
         * thread that delivered the fix.
         */
        public void onLocationChange(LocationState located);
    }

    /**
     * 保存应用注册的消息监听器.
     */
    private final ArrayList<LocationChangeListener> mListeners = new ArrayList<LocationChangeListener>(
            8);

    /**
     * 保存位置状态.
     */
    public static class LocationState {
        private double latitude;
        private double longitude;
        private String city;

        public LocationState(double latitude, double longitude, String city) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return "coord=[" + latitude + ", " + longitude + "] city=" + city
                    + "]";
        }

    }

    /**
     * Restores the last saved location from the settings.
     */
    private LocationManager(Context context) {
        // The application context is kept rather than the caller's context, and it is used again
        // to recreate the proxy in saveLocation.
        mContext = context.getApplicationContext();
        mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
        // The pair holds a save time and a state. When nothing is saved, mCurrentLocationTime
        // stays 0, so the first requestLocation always starts a request; a saved fix that is five
        // minutes old makes requestLocation return it without refreshing.
        Pair<Long, LocationState> locationLatestState = XDSettings.getInstance().getLocation();
        if (null != locationLatestState) {
            mCurrentLocationTime = locationLatestState.first;
            mCurrentLocationState = locationLatestState.second;
        }
    }

    public static LocationManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("LocationManager has not been inited");
        }
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("LocationManager has been inited");
        }
        sInstance = new LocationManager(context);
    }

    public LocationState requestLocation() {
        // Example: with a fix saved at t = 0, calls before t = 600000 ms only return the cache,
        // and the first call at or after that time starts a request.
        if (System.currentTimeMillis() - mCurrentLocationTime >= LOCATION_INTERVAL) {
            if (!isLocationing) {
                isLocationing = true;
                // The callback goes to mLocationListener, which hands the result to saveLocation.
                mAMapLocationManager.requestLocationData(
                        "lbs", -1, 0,
                        mLocationListener);

            }
        }
        // This is the cached state, which may be null, and not the result of the request that was
        // just started.
        return mCurrentLocationState;
    }

    /**
     * Unlike requestLocation, this ignores the age of the cached fix and checks only the
     * in-progress flag.
     */
    public LocationState requestInitLocation() {
        if (!isLocationing) {
            isLocationing = true;
            mAMapLocationManager.requestLocationData(
                    "lbs", -1, 0,
                    new AMapLocationListener() {
                        
                        @Override
                        public void onStatusChanged(String provider, int status,
                                Bundle extras) {
                        }
                        
                        @Override
                        public void onProviderEnabled(String provider) {
                        }
                        
                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                        
                        @Override
                        public void onLocationChanged(Location location) {
                        }
                        
                        @Override
                        public void onLocationChanged(final AMapLocation location) {
                            // This listener passes itself so that saveLocation removes this
                            // listener from the proxy. saveLocation runs first, so registered
                            // listeners see the new state before the server update is queued.
                            saveLocation(location, this);
                            if (location != null) {
                                // The server update runs through ThreadUtil, away from the
                                // callback thread; an XDException is only printed, and the
                                // location stays saved locally.
                                ThreadUtil.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // update coord into server when init application
                                            ApiManager.getInstance().api
                                                      .updateCoords(location.getLatitude(), location.getLongitude());
                                        } catch (XDException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
        return mCurrentLocationState;
    }
    
    /**
     * The listener used by requestLocation; it only saves the fix and does not contact the server.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        
        @Override
        public void onProviderEnabled(String provider) {
        }
        
        @Override
        public void onProviderDisabled(String provider) {
        }
        
        @Override
        public void onLocationChanged(Location location) {
        }
        
        @Override
        public void onLocationChanged(final AMapLocation location) {
            saveLocation(location, this);
        }
    };

    /**
     * Runs under this object's lock, the same lock that registerListener and unRegisterListener
     * take, so the list cannot change from another thread during the loop.
     */
    private synchronized void notifyListeners() {
        for (LocationChangeListener listener : mListeners) {
            listener.onLocationChange(mCurrentLocationState);
        }
    }

    /**
     * 得到当前的位置状态.
     */
    public synchronized LocationState getLocationState() {
        return mCurrentLocationState;
    }

    /**
     * 注册位置监听器.
     */
    public synchronized void registerListener(LocationChangeListener listener) {
        mListeners.add(listener);
    }

    /**
     * 取消位置监听器.
     */
    public synchronized void unRegisterListener(LocationChangeListener listener) {
        mListeners.remove(listener);
    }
    
    /**
     * The time and the flag are updated even when location is null, so a failed fix still stops
     * requestLocation from asking again for ten minutes. After that the listener is removed, the
     * proxy is destroyed and a new proxy is obtained, so each request starts on a fresh proxy.
     */
    private void saveLocation(AMapLocation location, AMapLocationListener listener) {
        mCurrentLocationTime = System.currentTimeMillis();
        // allow the next location request
        isLocationing = false;
        mAMapLocationManager.removeUpdates(listener);
        mAMapLocationManager.destroy();
        mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
        
        if (location != null) {
            mCurrentLocationState = new LocationState(
                    location.getLatitude(), location.getLongitude(),
                    location.getCity());
            // The constructor reads this stored location back through XDSettings.getLocation.
            XDSettings.getInstance().setLocation(mCurrentLocationState);
            notifyListeners();
        }
    
    }
}
