/*
 * Builds and cancels chat-message notifications and handles taps on them. Tapping a notification
 * sends a broadcast to NotificationClickReceiver carrying the type's enum name and a serializable
 * payload, and handleActionIntent reads those same two extras back. For a message it opens the
 * chat screen; for push data it opens a web, category, detail, album or main screen. If the app is
 * not started or not authenticated, the target intent is not started directly but passed to
 * XDActivity as its NEXT_INTENT extra.
 */
package com.ixronex.xiandan.base.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.format.DateFormat;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.XDActivity;
import com.ixronex.xiandan.XDApplication;
import com.ixronex.xiandan.activity.AlbumPagerActivity;
import com.ixronex.xiandan.activity.ChatActivity;
import com.ixronex.xiandan.activity.FeedDetailAcitivity;
import com.ixronex.xiandan.activity.GoodGridActivity;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.web.WebViewAcitivity;
import com.ixronex.xiandan.base.receiver.NotificationClickReceiver;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.service.XDPushMessageReceiver;

import java.io.Serializable;

public class NotificationUtil {
    public static final String                  NOTIFICATION_CLICK_ACTION = "com.ixronex.xiandan.action.notification_click";
    public static final String                  NOTIFICATION_TYPE_KEY     = "notification_type";

    /**
     * Time of the last notification that played sound and vibration. It is shared by all
     * createIMNotification calls on this instance and starts at 0, so the first call on an
     * instance plays them.
     */
    private long                                mLastTime;

    /**
     * The constant's name is stored as the type extra and restored by valueOf, and val is the
     * extra key holding the payload. Renaming a constant or changing a val breaks tap intents that
     * are already pending.
     */
    public enum NotificationType {
        NEW_MESSAGE("new-message"),
        PUSH("push-data");

        NotificationType(String _val) {
            this.val = _val;
        }

        private final String val;

        public String getVal() {
            return val;
        }
    }

    public NotificationUtil() {
        mLastTime = 0;
    }

    /**
     * Finds the notification through the same hash-based id that createIMNotification posted it
     * under.
     */
    public void cancelIMNotification(Context context, String userId) {
        int notificationId = this.imIdToNotificationId(userId);
        NotificationManagerCompat notifyManager = NotificationManagerCompat.from(context);
        notifyManager.cancel(notificationId);

    }

    /**
     * Posts the notification for this chat partner, or replaces it, showing the unread count and
     * the latest line. Tapping it sends the account to the click receiver, and the notification
     * then removes itself.
     */
    public void createIMNotification(Context context, Account user, int unReadNum, String headerline) {
        NotificationManagerCompat notifyManager = NotificationManagerCompat.from(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(user.nick);

        // For example, 3 unread messages and the line "hi" show as "[3条] hi".
        builder.setContentText("[" + unReadNum + "条] " + headerline);

        builder.setTicker(user.nick + "：" + headerline);

        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_launcher);

        // A given user id always maps to the same notification id, so a newer message replaces
        // that user's earlier notification instead of adding another.
        int notificationId = imIdToNotificationId(user.id);

        builder.setContentIntent(makeActionIntent(context, user, NotificationType.NEW_MESSAGE));

        Notification notification = builder.build();

        // Sound and vibration play at most once per 5000 ms across all chat partners. With
        // messages at 10000, 13000 and 16000 ms, the first alerts and the second is silent (3000
        // ms later). The third alerts again because it comes 6000 ms after the last alert.
        long now = System.currentTimeMillis();
        if ((now - this.mLastTime) > 5000) {
            notification.defaults |= Notification.DEFAULT_SOUND;

            // Android reads this pattern as off 0 ms, vibrate 100 ms, off 200 ms, vibrate 300 ms.
            long[] pattern = {0, 100, 200, 300 };
            notification.vibrate = pattern;
            this.mLastTime = now;
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        notifyManager.notify(notificationId, notification);
    }

    protected boolean get24HourMode(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Returns a 24-hour pattern or a 12-hour pattern with an AM/PM marker, following the device's
     * clock setting.
     */
    protected String getDateFormat(Context context) {
        boolean use24HourMode = get24HourMode(context);
        return use24HourMode ? "k:mm" : "h:mm aa";
    }

    /**
     * The result is both the notification id and, for accounts, the PendingIntent request code, so
     * the two stay matched for one user. A null id throws NullPointerException.
     */
    private int imIdToNotificationId(String id) {
        return id.hashCode();
    }

    /**
     * The type's enum name goes under NOTIFICATION_TYPE_KEY and the payload goes under the type's
     * own val key; handleActionIntent expects exactly this pair.
     */
    protected PendingIntent makeActionIntent(Context context, Serializable serializable, NotificationType type) {
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.setAction(NOTIFICATION_CLICK_ACTION);
        intent.putExtra(NOTIFICATION_TYPE_KEY, type.name());
        intent.putExtra(type.getVal(), serializable);
        // PendingIntent matching ignores extras. The request code is per chat partner for
        // accounts (fixed otherwise), and FLAG_CANCEL_CURRENT cancels the previous PendingIntent
        // with the same code and issues one carrying the new extras.
        int requestCode = serializable instanceof Account ? imIdToNotificationId(((Account) serializable).id) : 200;
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void handleActionIntent(Context context, Intent intent) {
        String notificationType = intent.getStringExtra(NOTIFICATION_TYPE_KEY);
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when the extra is missing; it does not return null.
        NotificationType type = NotificationType.valueOf(notificationType);

        if (type != null) {
            switch (type) {
                case NEW_MESSAGE:
                    // The cast depends on makeActionIntent having stored an Account under this key
                    // for NEW_MESSAGE.
                    Account user = (Account) intent.getSerializableExtra(type.getVal());
                    handleImAction(context, user);
                    break;
                case PUSH:
                    XDPushMessageReceiver.PushData data = (XDPushMessageReceiver.PushData) intent.getSerializableExtra(type
                            .getVal());
                    handlePushAction(context, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the chat intent once and then either starts it directly or passes it to XDActivity as
     * the NEXT_INTENT extra.
     */
    private void handleImAction(Context context, Account user) {
        XDApplication app = (XDApplication) context.getApplicationContext();
        Intent startIntent = new Intent();
        startIntent.setClass(context, ChatActivity.class);
        startIntent.putExtra("chat_user_info", user);
        // The enum value itself is stored here, not its name as in the tap broadcast.
        startIntent.putExtra(NOTIFICATION_TYPE_KEY, NotificationType.NEW_MESSAGE);

        if (app.isStarted() && ApiManager.getInstance().isAuthenticated()) {
            // NEW_TASK is required when starting an activity from a non-activity context.
            // CLEAR_TOP closes any activities above an existing ChatActivity in the task.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(startIntent);
        } else {
            Intent topIntent = new Intent();
            topIntent.setClass(context, XDActivity.class);
            topIntent.putExtra("com.ixronex.xiandan.activity.extra.NEXT_INTENT", startIntent);
            topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(topIntent);
        }
    }

    /**
     * Picks the screen from the push action string, and unknown or null actions fall back to
     * TabMainActivity. A null data argument throws.
     */
    public void handlePushAction(Context context, XDPushMessageReceiver.PushData data) {
        XDApplication app = (XDApplication) context.getApplicationContext();
        Intent startIntent = new Intent();

        String action = data.action;
        if ("show_web".equals(action)) {
            startIntent.putExtra("url", data.url);
            startIntent.putExtra("title", data.name);
            startIntent.setClass(context, WebViewAcitivity.class);
        } else if ("show_cate".equals(action)) {
            startIntent.setClass(context, GoodGridActivity.class);
            CateList.Category category = new CateList.Category(data.name, data.listName, 0);
            startIntent.putExtra("GOOD_CATEGORY", category);
        } else if ("show_detail".equals(action)) {
            // Detail and album intents are created fresh with their target class; no extras were
            // set before this point, so none are lost.
            startIntent = new Intent(context, FeedDetailAcitivity.class);
            startIntent.putExtra("good_id", data.gId);
            startIntent.putExtra("good_type", data.gType);
        } else if ("show_album".equals(action)) {
            startIntent = new Intent(context, AlbumPagerActivity.class);
            startIntent.putExtra("ALBUM_ID_TAG", data.albumId);
        } else {
            startIntent.setClass(context, TabMainActivity.class);
        }

        // Added after every branch, so whichever screen opens receives the PUSH marker.
        startIntent.putExtra(NOTIFICATION_TYPE_KEY, NotificationType.PUSH);

        // Uses the same launch rule as handleImAction: a direct start with NEW_TASK and CLEAR_TOP,
        // or an XDActivity launch wrapping the target intent.
        if (app.isStarted() && ApiManager.getInstance().isAuthenticated()) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(startIntent);
        } else {
            Intent topIntent = new Intent();
            topIntent.setClass(context, XDActivity.class);
            topIntent.putExtra("com.ixronex.xiandan.activity.extra.NEXT_INTENT", startIntent);
            topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(topIntent);
        }
    }
}
