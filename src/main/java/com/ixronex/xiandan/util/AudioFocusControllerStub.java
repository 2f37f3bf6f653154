/*
 * No-op AudioFocusController: both methods leave the AudioManager untouched and return true, so
 * callers proceed as if focus were granted or released.
 */
package com.ixronex.xiandan.util;

import android.media.AudioManager;

public class AudioFocusControllerStub implements AudioFocusController {

    public boolean requestFocus(AudioManager audioManager,
            AudioFocusListener listener, int streamType, boolean gain) {
        return true;
    }

    public boolean abandonFocus(AudioManager audioManager) {
        return true;
    }

}
