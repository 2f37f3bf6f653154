/*
 * Receives a broadcast and takes no action, because its onReceive body is empty.
 */
package com.ixronex.xiandan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
