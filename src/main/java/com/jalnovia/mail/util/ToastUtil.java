/*
 * Shows text as a short or a long toast; showToast and showLongToast only pass on to show and
 * showLong.
 */
package com.jalnovia.mail.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The legacy screens' short and long toasts.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        // Made and shown at once, so this must run on a thread with a looper, normally the main
        // thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String text) {
        showLong(context, text);
    }
}
