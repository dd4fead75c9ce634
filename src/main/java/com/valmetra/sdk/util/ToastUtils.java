/*
 * Shows a message as a short toast; it needs a thread with a looper, usually the main thread.
 */
package com.valmetra.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
