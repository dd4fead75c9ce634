/*
 * Shows short messages as toasts and reads the trimmed text of a TextView.
 */
package com.jalnovia.uid.sdk.c;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示与输入框文本.
 */
public class ToastUtils {

    /**
     * @param seconds 显示秒数, 大于 2 秒为长提示
     */
    public static void show(Context context, String message, int seconds) {
        // Only two durations exist, so 3 or more seconds gives LENGTH_LONG and anything up to 2
        // gives LENGTH_SHORT; the exact count is not kept.
        Toast.makeText(context, message, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String title, String message) {
        Toast.makeText(context, title + ": " + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 输入框中去掉首尾空白的文本.
     */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }
}
