/*
 * Forwards each broadcast it receives, with its context and intent, to the notification helper
 * that the IM message manager singleton holds.
 */
package com.ixronex.xiandan.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixronex.xiandan.manager.IMMessageManager;

public class NotificationClickReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        IMMessageManager.getInstance().getNotificationUtil().handleActionIntent(ctx, intent);
    }

}
