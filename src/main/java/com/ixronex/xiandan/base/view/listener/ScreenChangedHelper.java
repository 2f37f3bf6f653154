/*
 * Watches one view's layout passes and reports when the soft keyboard appears or disappears or the
 * screen orientation changes. The constructor records the starting orientation, and
 * setScreenChangedListener registers a global layout callback that compares the current state with
 * the stored state. clearListener and onDestroy both make the callback unregister itself on its
 * next layout pass.
 */
package com.ixronex.xiandan.base.view.listener;

import android.view.View;
import android.view.ViewTreeObserver;

import com.ixronex.xiandan.util.UIHelper;

public class ScreenChangedHelper {

    private View view;
    private int screenOrientation;

    /**
     * Starts as true, so the first layout pass with no keyboard reports a change with
     * keyboardShown false.
     */
    private boolean keyboardShowing = true;

    private ScreenChangedListener listener;

    public ScreenChangedHelper(View view) {
        this.view = view;
        screenOrientation = UIHelper.getScreenOrientation(view.getContext());
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Counts the keyboard as shown when the root view is taller than this view by more than the
     * threshold. For example, with a 300 px threshold, a 1920 px root and a 1200 px view differ by
     * 720, so the keyboard counts as shown.
     */
    private boolean isKeyboardShowing() {
        return view.getRootView().getHeight() - view.getHeight() > UIHelper.dipToPx(view
                .getContext(), 100.0F);
    }

    public void onDestroy() {
        view = null;
        listener = null;
    }

    public void setScreenChangedListener(ScreenChangedListener screenChangedListener) {
        listener = screenChangedListener;
        // The view is captured here because onDestroy nulls the field, and the callback still
        // needs an observer to unregister from.
        final View observedView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // After onDestroy the view is null, so the next layout pass only unregisters this
                // callback.
                if (view != null) {
                    if (listener != null) {
                        int orientation = UIHelper.getScreenOrientation(view.getContext());
                        boolean orientationChanged = false;
                        if (screenOrientation != orientation) orientationChanged = true;
                        // The stored orientation is updated on every pass, so each rotation is
                        // reported only once.
                        screenOrientation = orientation;

                        boolean keyboardShown = isKeyboardShowing();
                        if (keyboardShown != keyboardShowing || orientationChanged) {
                            listener.onScreenChanged(keyboardShown, orientationChanged, orientation);
                            // keyboardShowing changes only when a notification is sent.
                            keyboardShowing = keyboardShown;
                        }
                    } else {
                        // After clearListener the callback removes itself on the next pass instead
                        // of running the checks.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } else {
                    observedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}
