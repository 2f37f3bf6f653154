/*
 * One callback per audio focus change: lost, temporarily lost, ducked and gained.
 */
package com.ixronex.xiandan.util;

/**
 * <p>
 * 音频焦点(audio focus)监听器
 * </p>
 * 
 */
public interface AudioFocusListener {
    void onFocusLost();

    void onFocusLostTemporarily();

    void onFocusDucked();

    void onFocusGained();
}
