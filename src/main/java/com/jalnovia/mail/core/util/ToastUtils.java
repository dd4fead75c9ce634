/*
 * Each public showToast call starts a short-lived thread whose task posts a runnable to
 * mainHandler, and that runnable shows the message through the toast field shared by all calls
 * under toastLock.
 */
package com.jalnovia.mail.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast帮助类。在后台线程中把显示命令投递到主线程的Handler，
 * 并复用同一个Toast实例，只更新其文字和时长后再显示。
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so posted runnables run on the UI thread
     * whatever thread called showToast.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    static Toast toast = null;
    static Object toastLock = new Object();

    /**
     * Shows text as a Toast message.
     * 
     * @param activity
     *            The current activity.
     * @param text
     *            Text to show.
     */
    public static void showToast(final Context activity, final String text) {
        showTextToast(activity, text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    public static void showToast(final Context activity, final String text, final int duration) {
        showTextToast(activity, text, duration, Gravity.BOTTOM);
    }

    public static void showToast(final Context activity, final int resID) {
        showResourceToast(activity, resID, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    private static void showResourceToast(final Context activity, final int resID, final int duration,
            final int grav) {
       
        // One new thread per call, so two calls made close together may post, and so show, in
        // either order.
        new Thread(new ResourceToastTask(resID, duration, activity, grav)).start();
    }
 
    private static void showTextToast(final Context activity, final String text, final int duration,
            final int grav) {
       
        new Thread(new TextToastTask(text, duration, activity)).start();
    }
}
