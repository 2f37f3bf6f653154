/*
 * Gives a stream's current volume as a fraction of its maximum, using float division.
 */
package com.ixronex.xiandan.base.audio;

import android.media.AudioManager;

public class AudioUtils {

    public static float calculateVolume(AudioManager manager, int streamType) {
        return (float) manager.getStreamVolume(streamType) / manager.getStreamMaxVolume(streamType);
    }
}
