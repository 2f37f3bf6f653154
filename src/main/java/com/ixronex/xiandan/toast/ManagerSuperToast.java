/*
 * Queues SuperToasts and drives them with messages on the main looper: add appends and asks for
 * the head to be shown, a display message attaches the head's view and schedules a remove message
 * after its duration, and removal detaches the view, drops the toast and shows the next, so one
 * toast at a time is on screen.
 */
package com.ixronex.xiandan.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.LinkedList;

/**
 * Shows queued SuperToasts one at a time: each is added to its WindowManager, removed when its
 * duration is over, and then the next one is shown.
 */
class ManagerSuperToast extends Handler {

    private static final int MESSAGE_DISPLAY = 0;
    private static final int MESSAGE_REMOVE = 1;

    private static ManagerSuperToast sInstance;

    private final LinkedList<SuperToast> mQueue = new LinkedList<SuperToast>();

    private ManagerSuperToast() {
        // Bound to the main looper, so handleMessage and the window changes it makes run on the
        // main thread whatever thread created the instance.
        super(Looper.getMainLooper());
    }

    static synchronized ManagerSuperToast getInstance() {
        if (sInstance == null) {
            sInstance = new ManagerSuperToast();
        }
        return sInstance;
    }

    void add(SuperToast superToast) {
        mQueue.add(superToast);
        showNextSuperToast();
    }

    /**
     * Shows the head of the queue unless it is already on screen.
     */
    private void showNextSuperToast() {
        if (mQueue.isEmpty()) {
            return;
        }
        SuperToast superToast = mQueue.peek();
        // Pending messages are matched by the toast object, so calling this again while the head
        // is shown or waiting to be shown sends nothing twice.
        if (!superToast.isShowing() && !hasMessages(MESSAGE_DISPLAY, superToast)
                && !hasMessages(MESSAGE_REMOVE, superToast)) {
            sendMessage(obtainMessage(MESSAGE_DISPLAY, superToast));
        }
    }

    @Override
    public void handleMessage(Message message) {
        SuperToast superToast = (SuperToast) message.obj;
        switch (message.what) {
            case MESSAGE_DISPLAY:
                displaySuperToast(superToast);
                break;
            case MESSAGE_REMOVE:
                removeSuperToast(superToast);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    private void displaySuperToast(SuperToast superToast) {
        View view = superToast.getView();
        if (view.getParent() == null) {
            superToast.getWindowManager().addView(view, superToast.getWindowManagerParams());
        }
        // The removal message is tied to this toast, so removeSuperToast can cancel it if the
        // toast is dismissed early; the duration is taken in milliseconds.
        sendMessageDelayed(obtainMessage(MESSAGE_REMOVE, superToast), superToast.getDuration());
    }

    void removeSuperToast(SuperToast superToast) {
        // Dropping both pending messages first keeps an early dismissal from being shown again or
        // removed a second time.
        removeMessages(MESSAGE_DISPLAY, superToast);
        removeMessages(MESSAGE_REMOVE, superToast);
        View view = superToast.getView();
        if (view.getParent() != null) {
            superToast.getWindowManager().removeView(view);
            if (superToast.getOnDismissListener() != null) {
                superToast.getOnDismissListener().onDismiss(view);
            }
        }
        mQueue.remove(superToast);
        showNextSuperToast();
    }

    void cancelAllSuperToasts() {
        // Removes every pending message of both kinds for all toasts, and detaches views without
        // calling dismiss listeners.
        removeMessages(MESSAGE_DISPLAY);
        removeMessages(MESSAGE_REMOVE);
        for (SuperToast superToast : mQueue) {
            View view = superToast.getView();
            if (view.getParent() != null) {
                superToast.getWindowManager().removeView(view);
            }
        }
        mQueue.clear();
    }
}
