package com.ixronex.xiandan.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Receives connectivity changes while NetworkManager has listeners and lets it refresh its state.
 */
public class XDNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkManager.getInstance().updateNetworkInfo();
    }

    /**
     * Enables or disables this receiver in the manifest, so the broadcast is not delivered while
     * nobody listens.
     */
    public static void setEnabled(Context context, boolean enabled) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, XDNetworkReceiver.class);
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
    }
}
