package com.ixronex.xiandan.util;

import android.media.AudioManager;

/**
 * Reports every request and every abandon as succeeded, without calling AudioManager or the
 * listener.
 */
public class AudioFocusControllerStub implements AudioFocusController {

    public boolean requestFocus(AudioManager paramAudioManager,
            AudioFocusListener paramAudioFocusListener, int paramInt, boolean paramBoolean) {
        return true;
    }

    public boolean abandonFocus(AudioManager paramAudioManager) {
        return true;
    }

}
