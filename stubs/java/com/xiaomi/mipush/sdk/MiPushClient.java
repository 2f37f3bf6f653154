// Stand-in for the Xiaomi push SDK's MiPushClient (push through Xiaomi's servers): registerPush and
// setAlias are recorded and answered, with result code 0, to the PushMessageReceiver subclass the
// app's manifest declares (found through the PackageManager), on the main looper. A test delivers
// a push with push(context, message) and reads the aliases with getAllAlias.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    private static String sRegId;
    private static final List<String> sAliases = new ArrayList<String>();

    public static void registerPush(Context context, String appId, String appKey) {
        String regId;
        synchronized (MiPushClient.class) {
            if (sRegId == null) {
                sRegId = UUID.randomUUID().toString();
            }
            regId = sRegId;
        }
        answer(context, new MiPushCommandMessage("register", Collections.singletonList(regId), 0));
    }

    public static void setAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            if (!sAliases.contains(alias)) {
                sAliases.add(alias);
            }
        }
        answer(context, new MiPushCommandMessage("set-alias", Collections.singletonList(alias), 0));
    }

    public static void unsetAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            sAliases.remove(alias);
        }
        answer(context, new MiPushCommandMessage("unset-alias", Collections.singletonList(alias), 0));
    }

    /**
     * For tests: every alias set, in order.
     */
    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<String>(sAliases);
    }

    /**
     * For tests: a push from the server, handed to the app's receiver on the main looper.
     */
    public static void push(final Context context, final MiPushMessage message) {
        post(context, new Delivery() {
            @Override
            public void to(PushMessageReceiver receiver, Context appContext) {
                receiver.onReceiveMessage(appContext, message);
            }
        });
    }

    private static void answer(Context context, final MiPushCommandMessage message) {
        post(context, new Delivery() {
            @Override
            public void to(PushMessageReceiver receiver, Context appContext) {
                receiver.onCommandResult(appContext, message);
            }
        });
    }

    private interface Delivery {
        void to(PushMessageReceiver receiver, Context appContext);
    }

    /**
     * Hands the event to a new instance of the declared receiver, as Android makes one for each
     * broadcast.
     */
    private static void post(Context context, final Delivery delivery) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushMessageReceiver receiver = receiver(appContext);
                if (receiver != null) {
                    delivery.to(receiver, appContext);
                }
            }
        });
    }

    private static PushMessageReceiver receiver(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    Class<?> cls = Class.forName(receiver.name, true, context.getClassLoader());
                    if (PushMessageReceiver.class.isAssignableFrom(cls)) {
                        return (PushMessageReceiver) cls.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no push receiver", e);
        }
        return null;
    }
}
