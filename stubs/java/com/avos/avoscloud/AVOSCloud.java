// Stand-in for the AVOS Cloud SDK's AVOSCloud (no registry serves the SDK): initialize keeps the
// application context that AVFile and the IM stand-in use.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;

    /**
     * Starts the SDK for this process: the IM registry and the recorded analytics events start empty,
     * as in a new process.
     */
    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext();
        SessionManager.reset();
        AVAnalytics.EVENTS.clear();
    }
}
