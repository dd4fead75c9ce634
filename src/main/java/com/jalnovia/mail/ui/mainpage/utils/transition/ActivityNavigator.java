/*
 * Both entry and exit go through play, which animates the window's content view by fractions of
 * its own size: entry runs from one full size away to zero, exit from zero to one full size away.
 * prepareEnter and play both fill a null style with the default.
 */
package com.jalnovia.mail.ui.mainpage.utils.transition;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a screen's content in or out: from the right, or from the bottom when vertical is set.
 */
public class ActivityNavigator {

    /** Plays the entry as the screen opens, with the default style when style is null. */
    public static void prepareEnter(Activity activity, boolean vertical, TransitionStyle style) {
        playEnter(activity, vertical, style == null ? TransitionStyle.defaultStyle() : style);
    }

    public static void playEnter(Activity activity, boolean vertical, TransitionStyle style) {
        // From 1 to 0: on a 1080-pixel-wide content view the slide starts at x = 1080 and ends in
        // place.
        play(activity, vertical, style, 1f, 0f);
    }

    public static void playExit(Activity activity, boolean vertical, TransitionStyle style) {
        play(activity, vertical, style, 0f, 1f);
    }

    private static void play(Activity activity, boolean vertical, TransitionStyle style, float from, float to) {
        View content = activity.findViewById(android.R.id.content);
        // With no content view nothing plays and nothing fails.
        if (content == null) {
            return;
        }
        if (style == null) {
            style = TransitionStyle.defaultStyle();
        }
        // RELATIVE_TO_SELF makes from and to fractions of the content view's own width or height;
        // only one axis moves.
        TranslateAnimation animation = vertical
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(style.duration);
        animation.setInterpolator(style.interpolator);
        // Keeps the last offset once the animation ends; without it an exited screen would snap
        // back into place.
        animation.setFillAfter(true);
        content.startAnimation(animation);
    }
}
