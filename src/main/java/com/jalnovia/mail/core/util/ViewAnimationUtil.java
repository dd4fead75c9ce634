package com.jalnovia.mail.core.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations that draw the eye to a view.
 */
public class ViewAnimationUtil {

    /** Fades the view in from faint; not started. */
    public static ObjectAnimator createAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f);
        animator.setDuration(300);
        return animator;
    }
}
