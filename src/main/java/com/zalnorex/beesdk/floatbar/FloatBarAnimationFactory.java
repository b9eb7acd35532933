/*
 * Builds the float bar menu's open and close animations as horizontal scales lasting 200 ms,
 * shared through one lazily created instance.
 */
package com.zalnorex.beesdk.floatbar;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The float bar menu's open and close animations: it grows out of the bar sideways and shrinks
 * back into it.
 */
public class FloatBarAnimationFactory {

    private static final long DURATION = 200L;
    private static FloatBarAnimationFactory instance;

    public static FloatBarAnimationFactory getInstance() {
        if (instance == null) {
            instance = new FloatBarAnimationFactory();
        }
        return instance;
    }

    public Animation createLeftShowAnimation(int pivotX) {
        return scale(0f, 1f, pivotX, null);
    }

    public Animation createRightShowAnimation(int pivotX, int width) {
        return scale(0f, 1f, pivotX, null);
    }

    public Animation createLeftHideAnimation(int pivotX, Animation.AnimationListener listener) {
        return scale(1f, 0f, pivotX, listener);
    }

    public Animation createRightHideAnimation(int pivotX, Animation.AnimationListener listener) {
        return scale(1f, 0f, pivotX, listener);
    }

    private Animation scale(float from, float to, int pivotX, Animation.AnimationListener listener) {
        // Only x scales, between 0 and 1, while y stays at 1. The pivot is an absolute pixel x on
        // the view with y 0, so passing the edge nearest the bar makes the menu grow from that
        // edge and shrink toward it.
        ScaleAnimation animation = new ScaleAnimation(from, to, 1f, 1f,
                Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, 0);
        animation.setDuration(DURATION);
        // Show animations pass a null listener.
        animation.setAnimationListener(listener);
        return animation;
    }
}
