// Stand-in for the AVOS Cloud SDK's AVMessageReceiver: the app's IM receiver, declared in its
// manifest. SessionManager finds the declared subclass through the PackageManager and calls these
// methods on the main looper; the broadcast path itself carries nothing.
package com.avos.avoscloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class AVMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public abstract void onSessionOpen(Context context, Session session);

    public abstract void onSessionPaused(Context context, Session session);

    public abstract void onSessionResumed(Context context, Session session);

    public abstract void onMessage(Context context, Session session, AVMessage message);

    public abstract void onMessageSent(Context context, Session session, AVMessage message);

    public abstract void onMessageFailure(Context context, Session session, AVMessage message);

    public abstract void onMessageDelivered(Context context, Session session, AVMessage message);

    public abstract void onStatusOnline(Context context, Session session, List<String> peerIds);

    public abstract void onStatusOffline(Context context, Session session, List<String> peerIds);

    public abstract void onPeersWatched(Context context, Session session, List<String> peerIds);

    public abstract void onPeersUnwatched(Context context, Session session, List<String> peerIds);

    public abstract void onError(Context context, Session session, Throwable error);
}
