package com.jalnovia.mail.core.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations of views that appear on a screen.
 */
public class ViewAnimationUtil {

    /**
     * The view fading in; the caller sets the repeat count and starts it.
     */
    public static ObjectAnimator createAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(300);
    }
}
