package com.ixronex.xiandan.base.view.listener;

/**
 * Callback carrying keyboard visibility, an orientation-changed flag, and the current orientation.
 */
public abstract interface ScreenChangedListener {
    public abstract void onScreenChanged(boolean keyboardShow, boolean orientation, int
            orientationName);
}
