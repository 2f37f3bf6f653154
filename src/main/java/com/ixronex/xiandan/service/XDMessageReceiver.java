package com.ixronex.xiandan.service;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.AVMessageReceiver;
import com.avos.avoscloud.Session;
import com.ixronex.xiandan.manager.IMMessageManager;

import java.util.List;

/**
 * Forwards message events to IMMessageManager. Session, status and peer callbacks only log.
 */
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
    public void onError(Context arg0, Session arg1, Throwable arg2) {
        // Errors are only printed and logged, not passed to the message manager.
        arg2.printStackTrace();
        Log.d(TAG, "receiver onError : " + arg2.getMessage());
    }

    @Override
    public void onMessage(Context arg0, Session arg1, AVMessage arg2) {
        Log.d(TAG, "receiver onMessage : " + arg2.getFromPeerId() + ", " 
                + arg2.getToPeerIds() + ", " + arg2.getMessage() + ", "
                + arg2.getTimestamp());
        messageManager().receiveMessage(arg2);
    }

    @Override
    public void onMessageFailure(Context arg0, Session arg1, AVMessage arg2) {
        Log.d(TAG, "receiver onMessageFailure : " + arg2.getMessage());
        // Sent and failed messages go through the same call: false here and true in onMessageSent.
        messageManager().setMessageSendResult(arg2, false);
    }

    @Override
    public void onMessageSent(Context arg0, Session arg1, AVMessage arg2) {
        Log.d(TAG, "receiver onMessageSent : " + arg2.getMessage());
        messageManager().setMessageSendResult(arg2, true);
    }

    @Override
    public void onSessionOpen(Context arg0, Session arg1) {
        Log.d(TAG, "receiver onSessionOpen : ");
    }

    @Override
    public void onSessionPaused(Context arg0, Session arg1) {
        Log.d(TAG, "receiver onSessionPaused : ");
    }

    @Override
    public void onSessionResumed(Context arg0, Session arg1) {
        Log.d(TAG, "receiver onSessionResumed : ");
    }

    @Override
    public void onStatusOffline(Context arg0, Session arg1, List<String> arg2) {
        Log.d(TAG, "receiver onStatusOffline : " + arg2);
    }

    @Override
    public void onStatusOnline(Context arg0, Session arg1, List<String> arg2) {
        Log.d(TAG, "receiver onStatusOnline : " + arg2);
    }

    @Override
    public void onMessageDelivered(Context arg0, Session arg1, AVMessage arg2) {
        Log.d(TAG, "receiver onMessageDelivered : ");
    }

    @Override
    public void onPeersUnwatched(Context arg0, Session arg1, List<String> arg2) {
        Log.d(TAG, "receiver onPeersUnwatched : ");
    }

    @Override
    public void onPeersWatched(Context arg0, Session arg1, List<String> arg2) {
        Log.d(TAG, "receiver onPeersWatched : ");
    }
}
