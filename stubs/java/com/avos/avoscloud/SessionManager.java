// Stand-in for the AVOS Cloud SDK's SessionManager (IM through the AVOS servers): messages pass
// between the sessions open in this process, a static registry keyed by peer id, and everything
// happens on the main looper. The app's sessions (getInstance) report what they send, receive or
// fail to send to the AVMessageReceiver subclass that the app's manifest declares, found through
// the PackageManager. A test talks to the app as another peer through openPeer: that session
// reports nothing to the app's receiver and keeps what it receives in received().
package com.avos.avoscloud;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager implements Session {
    private static final String TAG = "SessionManager";

    private static final Map<String, SessionManager> sSessions = new HashMap<String, SessionManager>();

    /**
     * Messages for peers that have no open session, handed over when the peer opens one.
     */
    private static final Map<String, List<AVMessage>> sPending = new HashMap<String, List<AVMessage>>();

    private final String mPeerId;
    /**
     * True for a test's peer, whose events stay out of the app's receiver.
     */
    private final boolean mOtherPeer;
    private boolean mOpen;
    private final List<AVMessage> mReceived = new ArrayList<AVMessage>();

    private SessionManager(String peerId, boolean otherPeer) {
        mPeerId = peerId;
        mOtherPeer = otherPeer;
    }

    /**
     * The app's session for its own peer id, the same object for the same id.
     */
    public static synchronized SessionManager getInstance(String peerId) {
        SessionManager session = sSessions.get(peerId);
        if (session == null) {
            session = new SessionManager(peerId, false);
            sSessions.put(peerId, session);
        }
        return session;
    }

    /**
     * For tests: opens a session as another peer, e.g. the user on the other side of a chat. It is
     * open once the main looper has run.
     */
    public static synchronized SessionManager openPeer(String peerId) {
        SessionManager session = new SessionManager(peerId, true);
        sSessions.put(peerId, session);
        session.open(new ArrayList<String>());
        return session;
    }

    /**
     * For tests: the messages this session has received, oldest first (read on the main thread).
     */
    public List<AVMessage> received() {
        return mReceived;
    }

    /**
     * A new process has no sessions.
     */
    static synchronized void reset() {
        sSessions.clear();
        sPending.clear();
    }

    public void open(List<String> peerIds) {
        post(new Runnable() {
            @Override
            public void run() {
                List<AVMessage> pending;
                synchronized (SessionManager.class) {
                    sSessions.put(mPeerId, SessionManager.this);
                    mOpen = true;
                    pending = sPending.remove(mPeerId);
                }
                AVMessageReceiver receiver = receiver();
                if (receiver != null) {
                    receiver.onSessionOpen(AVOSCloud.applicationContext, SessionManager.this);
                }
                if (pending != null) {
                    for (AVMessage message : pending) {
                        receive(message);
                    }
                }
            }
        });
    }

    public void close() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (SessionManager.class) {
                    mOpen = false;
                    if (sSessions.get(mPeerId) == SessionManager.this) {
                        sSessions.remove(mPeerId);
                    }
                }
            }
        });
    }

    /**
     * Presence is not kept: watching does nothing.
     */
    public void watchPeers(List<String> peerIds) {
    }

    public void unwatchPeers(List<String> peerIds) {
    }

    /**
     * Fails when this session is not open or the message names no recipient; otherwise it is sent,
     * and each recipient gets a copy now or when it opens its session.
     */
    public void sendMessage(final AVMessage message) {
        post(new Runnable() {
            @Override
            public void run() {
                List<String> toPeerIds = message.getToPeerIds();
                AVMessageReceiver receiver = receiver();
                if (!mOpen || toPeerIds == null || toPeerIds.isEmpty()) {
                    if (receiver != null) {
                        receiver.onMessageFailure(AVOSCloud.applicationContext, SessionManager.this, message);
                    }
                    return;
                }
                message.setFromPeerId(mPeerId);
                message.setTimestamp(System.currentTimeMillis());
                if (receiver != null) {
                    receiver.onMessageSent(AVOSCloud.applicationContext, SessionManager.this, message);
                }
                for (String peerId : toPeerIds) {
                    AVMessage copy = new AVMessage();
                    copy.setMessage(message.getMessage());
                    copy.setToPeerIds(new ArrayList<String>(toPeerIds));
                    copy.setFromPeerId(message.getFromPeerId());
                    copy.setTimestamp(message.getTimestamp());
                    SessionManager to;
                    synchronized (SessionManager.class) {
                        to = sSessions.get(peerId);
                        if (to == null || !to.mOpen) {
                            to = null;
                            List<AVMessage> pending = sPending.get(peerId);
                            if (pending == null) {
                                pending = new ArrayList<AVMessage>();
                                sPending.put(peerId, pending);
                            }
                            pending.add(copy);
                        }
                    }
                    if (to != null) {
                        to.receive(copy);
                    }
                }
            }
        });
    }

    private void receive(AVMessage message) {
        if (mOtherPeer) {
            mReceived.add(message);
            return;
        }
        AVMessageReceiver receiver = receiver();
        if (receiver != null) {
            receiver.onMessage(AVOSCloud.applicationContext, this, message);
        }
    }

    /**
     * A new instance of the app's declared AVMessageReceiver subclass, as Android makes one for
     * each broadcast; null for a test's peer or when none is declared.
     */
    private AVMessageReceiver receiver() {
        Context context = AVOSCloud.applicationContext;
        if (mOtherPeer || context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    Class<?> cls = Class.forName(receiver.name, true, context.getClassLoader());
                    if (AVMessageReceiver.class.isAssignableFrom(cls)) {
                        return (AVMessageReceiver) cls.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no message receiver", e);
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
