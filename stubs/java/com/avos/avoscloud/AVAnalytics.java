// Stand-in for the AVOS Cloud SDK's AVAnalytics: custom events are recorded in EVENTS, the page and
// session calls do nothing.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AVAnalytics {
    /**
     * Events in the order they were sent: the name, then a space and the values when there are
     * some, e.g. "show_profile {id=42}".
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onFragmentStart(String pageName) {
    }

    public static void onFragmentEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        EVENTS.add(eventId + " " + values);
    }
}
