// Stand-in for the Xiaomi push SDK's PushMessageReceiver: the app's push receiver, declared in its
// manifest. MiPushClient finds the declared subclass through the PackageManager and calls these
// methods on the main looper; the broadcast path itself carries nothing.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
