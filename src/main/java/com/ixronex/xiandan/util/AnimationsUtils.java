package com.ixronex.xiandan.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationsUtils {
    private static final long HEARTBEAT_DURATION = 150;
    private static final long FADE_DURATION = 300;

    /**
     * Grows the view by 30% around its centre and back, like one heartbeat.
     */
    public static void playHeartbeatAnimation(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(HEARTBEAT_DURATION);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Sets the visibility at once and fades the view in (VISIBLE) or out (GONE, INVISIBLE); a
     * parent keeps drawing a hidden child while its animation runs. The listener may be null.
     */
    public static void animateVisibility(View view, int visibility,
            Animation.AnimationListener listener) {
        Animation animation = visibility == View.VISIBLE ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
        view.setVisibility(visibility);
    }
}
