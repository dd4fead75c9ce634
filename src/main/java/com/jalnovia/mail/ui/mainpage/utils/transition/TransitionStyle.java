package com.jalnovia.mail.ui.mainpage.utils.transition;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How a screen slides in or out: the duration and the interpolator.
 */
public class TransitionStyle {

    public final long duration;
    public final Interpolator interpolator;

    public TransitionStyle(long duration, Interpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    /** 300 ms, decelerating. */
    public static TransitionStyle defaultStyle() {
        return new TransitionStyle(300L, new DecelerateInterpolator());
    }
}
