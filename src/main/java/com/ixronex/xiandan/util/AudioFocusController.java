/*
 * Contract for requesting and abandoning audio focus on an AudioManager; both return a success
 * flag.
 */
package com.ixronex.xiandan.util;

import android.media.AudioManager;

public interface AudioFocusController {

    boolean requestFocus(AudioManager audioManager, AudioFocusListener listener,
            int streamType, boolean gain);

    boolean abandonFocus(final AudioManager audioManager);
}
