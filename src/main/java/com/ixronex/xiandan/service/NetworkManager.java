/*
 * Tracks connectivity as a NetworkState built from ConnectivityManager's active network and passes
 * changes to registered NetworkChangeListeners, some at once and some after a three-second timer.
 * init must run once before getInstance is used. The XDNetworkReceiver component is disabled at
 * construction, enabled by registerListener and disabled again when the last listener is removed.
 * updateNetworkInfo, which getNetworkState also calls, rebuilds the state and notifies listeners
 * only when the new state differs from the previous one. A reference-counted wrapper around one
 * Wi-Fi lock lets several callers pair lockWifi with unlockWifi while the system lock is held only
 * once.
 */
package com.ixronex.xiandan.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkManager {
    private final ConnectivityManager mConnectivityManager;

    /**
     * Null when no WifiManager service is returned; lockWifi and unlockWifi then do nothing.
     */
    private final RefCountedWifiLock mWifiLock;

    // ApplicationContext.
    final Context mContext;

    /**
     * Assigned once by init; getInstance throws until then, and a second init throws.
     */
    private static NetworkManager sInstance = null;

    /**
     * 引用计数的 Wifi 锁.
     */
    public class RefCountedWifiLock {
        private final WifiManager.WifiLock mLock;
        private int mCount = 0;

        public RefCountedWifiLock(WifiManager.WifiLock lock) {
            // Android's own reference counting is turned off, so this class alone decides when the
            // lock is held.
            lock.setReferenceCounted(false);
            mLock = lock;
        }

        /**
         * The system lock is taken only when the count goes from 0 to 1 and released only when it
         * goes from 1 to 0. Example: acquire, acquire, release leaves the count at 1 with the lock
         * still held; one more release lets it go.
         */
        public synchronized void acquire() {
            if (mCount == 0) {
                mLock.acquire();
            }
            mCount++;
        }

        public synchronized void release() {
            mCount--;
            if (mCount < 0) {
                throw new RuntimeException(
                        "Wifi lock released more times than acquired.");
            }
            if (mCount == 0) {
                mLock.release();
            }
        }
    }

    /**
     * 监听器接口. 监听器会在每次网络状态变化后被调用.
     */
    public interface NetworkChangeListener {
        /**
         * Returning true means this listener gets the change NOTIFICATION_DELAY ms later on a
         * Timer thread instead of synchronously on the caller's thread.
         */
        public boolean delayNotification();

        public void onNetworkChange(NetworkState newNetworkState);
    }

    /**
     * 保存应用注册的消息监听器.
     */
    private final ArrayList<NetworkChangeListener> mListeners = new ArrayList<NetworkChangeListener>(
            8);

    /**
     * 保存网络连接状态.
     */
    public class NetworkState {
        private boolean mIsConnected;
        private boolean mIs3GOrBetter;
        private boolean mIsWifi;
        private boolean mIsRoaming;

        /**
         * Private, so only NetworkManager creates states. updateNetworkInfo fills in the fields
         * after construction.
         */
        private NetworkState(boolean isConnected, boolean isWifi,
                boolean is3GOrBetter, boolean isRoaming) {
            this.mIsConnected = isConnected;
            this.mIs3GOrBetter = is3GOrBetter;
            this.mIsWifi = isWifi;
            this.mIsRoaming = isRoaming;
        }

        /**
         * All four flags are compared. A null argument returns false, which updateNetworkInfo
         * relies on for its first comparison.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof NetworkState) {
                NetworkState ns = (NetworkState) obj;
                return (mIs3GOrBetter == ns.mIs3GOrBetter
                        && mIsConnected == ns.mIsConnected
                        && mIsRoaming == ns.mIsRoaming && mIsWifi == ns.mIsWifi);
            }

            return false;
        }

        public boolean isIs3GOrBetter() {
            return mIs3GOrBetter;
        }

        public boolean isConnected() {
            return mIsConnected;
        }

        public boolean isIsRoaming() {
            return mIsRoaming;
        }

        public boolean isIsWifi() {
            return mIsWifi;
        }
    }

    // 网络连接状态
    private NetworkState mCurrentNetworkState = null;

    // 广播通知时间间隔
    public final static long NOTIFICATION_DELAY = 3000;

    /**
     * Creates the wifi lock and keeps the network receiver disabled until a
     * listener is registered.
     */
    private NetworkManager(Context context) {
        mContext = context.getApplicationContext();

        // get services.
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            int wifiLockType = WifiManager.WIFI_MODE_FULL;

            // HONEYCOMB_MR1 and later use the high-performance full mode; older versions keep
            // WIFI_MODE_FULL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                wifiLockType = WifiManager.WIFI_MODE_FULL_HIGH_PERF;
            }
            WifiManager.WifiLock lock = wifi.createWifiLock(wifiLockType,
                    "Xiandan network manager wifi lock");
            mWifiLock = new RefCountedWifiLock(lock);
        } else {
            mWifiLock = null;
        }

        // 没有监听器时关闭网络状态广播接收
        XDNetworkReceiver.setEnabled(mContext, false);
    }

    public static NetworkManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("NetworkManager has not been inited");
        }
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("NetworkManager has been inited");
        }
        sInstance = new NetworkManager(context);
    }

    /**
     * 激活 Wifi.
     */
    public void lockWifi() {
        if (mWifiLock != null) {
            mWifiLock.acquire();
        }
    }

    /**
     * 反激活 Wifi.
     */
    public void unlockWifi() {
        if (mWifiLock != null) {
            mWifiLock.release();
        }
    }

    /**
     * 得到当前的网络状态.
     */
    public synchronized NetworkState getNetworkState() {
        // The system is queried on every call, so listeners may be notified as a side effect
        // before this returns.
        updateNetworkInfo();
        return mCurrentNetworkState;
    }

    /**
     * 注册网络状态监听器.
     */
    public synchronized void registerListener(NetworkChangeListener listener) {
        // ArrayList allows duplicates, so a listener registered twice is notified twice and needs
        // two unregistrations.
        mListeners.add(listener);
        XDNetworkReceiver.setEnabled(mContext, true);
    }

    /**
     * 取消网络状态监听器.
     */
    public synchronized void unRegisterListener(NetworkChangeListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            XDNetworkReceiver.setEnabled(mContext, false);
        }
    }

    /**
     * 刷新网络状态, 状态变化时通知监听器.
     */
    public synchronized void updateNetworkInfo() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        boolean is3G = false;
        boolean isRoaming = false;

        // A missing active network, or one that is unavailable or not connected, leaves this state
        // all false.
        NetworkState tempState = new NetworkState(false, false, false, false);

        if (info != null && info.isAvailable() && info.isConnected()) {
            tempState.mIsConnected = true;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                tempState.mIsWifi = true;
                // On Wi-Fi the 3G and roaming flags are always false, whatever the radio reports.
                tempState.mIs3GOrBetter = false;
                tempState.mIsRoaming = false;
            } else {
                // is3G is false only for subtypes GPRS, EDGE, CDMA, 1xRTT and IDEN, because is2g
                // returns true for exactly those.
                is3G = is2g(info.getSubtype()) ? false : true;
                isRoaming = info.isRoaming();
                
                tempState.mIsWifi = false;
                tempState.mIs3GOrBetter = is3G;
                tempState.mIsRoaming = isRoaming;
            }
        }

        // On the first call mCurrentNetworkState is null and equals returns false, so the first
        // update always notifies listeners.
        if (!tempState.equals(mCurrentNetworkState)) {
            mCurrentNetworkState = tempState;
            notifyListeners();
        }
    }

    /**
     * Called only from updateNetworkInfo, so it runs while this object's lock is held, and
     * undelayed listeners are called under that lock.
     */
    private void notifyListeners() {
        final ArrayList<NetworkChangeListener> delayedListeners = new ArrayList<NetworkChangeListener>(
                4);
        for (NetworkChangeListener listener : mListeners) {
            if (listener.delayNotification()) {
                delayedListeners.add(listener);
            } else {
                listener.onNetworkChange(mCurrentNetworkState);
            }
        }

        if (!delayedListeners.isEmpty()) {
            // The state is captured now, so delayed listeners receive the state from this change
            // even if a newer change happens within three seconds. Each change schedules its own
            // timer.
            final NetworkState lastNetworkState = mCurrentNetworkState;
            final Timer timer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    for (final NetworkChangeListener listener : delayedListeners) {
                        listener.onNetworkChange(lastNetworkState);
                    }

                    // Cancelling the timer after its single run lets the timer thread end.
                    timer.cancel();
                }
            };

            timer.schedule(task, NOTIFICATION_DELAY);
        }
    }

    /**
     * 根据连接类型来决定连接的 2G 或者 3G.
     *
     * @param networkType 网络连接类型.
     *
     * @return 是 2G 还是 3G.
     */
    private static boolean is2g(int networkType) {
        // Any subtype not listed, including unknown ones, counts as 3G or better in
        // updateNetworkInfo.
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return true;
        default:
            return false;
        }
    }
}
