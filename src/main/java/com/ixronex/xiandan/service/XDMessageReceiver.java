/*
 * Receives AVOS Cloud real-time messaging callbacks and logs each one under the tag XDMSG. An
 * incoming message is handed to IMMessageManager.receiveMessage. A sent message or a failed send
 * is reported through setMessageSendResult with true or false. Errors are printed and logged. The
 * session, presence, delivery and watch callbacks only log.
 */
package com.ixronex.xiandan.service;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.AVMessageReceiver;
import com.avos.avoscloud.Session;
import com.ixronex.xiandan.manager.IMMessageManager;

import java.util.List;

public class XDMessageReceiver extends AVMessageReceiver {
    private final static String TAG = "XDMSG";
    /**
     * The manager is fetched when an event arrives: the host may construct the receiver before the
     * application has created the manager.
     */
    private IMMessageManager messageManager() {
        return IMMessageManager.getInstance();
    }

    @Override
    public void onError(Context context, Session session, Throwable error) {
        // The stack trace is printed in full, and then the message is logged, which may be null if
        // the error has none.
        error.printStackTrace();
        Log.d(TAG, "receiver onError : " + error.getMessage());
    }

    @Override
    public void onMessage(Context context, Session session, AVMessage message) {
        Log.d(TAG, "receiver onMessage : " + message.getFromPeerId() + ", " 
                + message.getToPeerIds() + ", " + message.getMessage() + ", "
                + message.getTimestamp());
        // The log line is written before the hand-off, so the message appears in the log even if
        // the manager throws.
        messageManager().receiveMessage(message);
    }

    @Override
    public void onMessageFailure(Context context, Session session, AVMessage message) {
        Log.d(TAG, "receiver onMessageFailure : " + message.getMessage());
        // false marks the message as failed; onMessageSent reports true for the same message
        // object.
        messageManager().setMessageSendResult(message, false);
    }

    @Override
    public void onMessageSent(Context context, Session session, AVMessage message) {
        Log.d(TAG, "receiver onMessageSent : " + message.getMessage());
        messageManager().setMessageSendResult(message, true);
    }

    @Override
    public void onSessionOpen(Context context, Session session) {
        Log.d(TAG, "receiver onSessionOpen : ");
    }

    @Override
    public void onSessionPaused(Context context, Session session) {
        Log.d(TAG, "receiver onSessionPaused : ");
    }

    @Override
    public void onSessionResumed(Context context, Session session) {
        Log.d(TAG, "receiver onSessionResumed : ");
    }

    @Override
    public void onStatusOffline(Context context, Session session, List<String> peerIds) {
        Log.d(TAG, "receiver onStatusOffline : " + peerIds);
    }

    @Override
    public void onStatusOnline(Context context, Session session, List<String> peerIds) {
        Log.d(TAG, "receiver onStatusOnline : " + peerIds);
    }

    @Override
    public void onMessageDelivered(Context context, Session session, AVMessage message) {
        // Delivery receipts are only logged and do not change the send result recorded in
        // onMessageSent.
        Log.d(TAG, "receiver onMessageDelivered : ");
    }

    @Override
    public void onPeersUnwatched(Context context, Session session, List<String> peerIds) {
        // Watch and unwatch events log only the event name, not the peer ids.
        Log.d(TAG, "receiver onPeersUnwatched : ");
    }

    @Override
    public void onPeersWatched(Context context, Session session, List<String> peerIds) {
        Log.d(TAG, "receiver onPeersWatched : ");
    }
}
