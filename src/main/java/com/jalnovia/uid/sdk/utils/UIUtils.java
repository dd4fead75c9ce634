/*
 * Shows alert dialogs and toasts, and each method does nothing when the context is null. The
 * resource-id alert overload resolves both strings through the context and delegates to the text
 * overload.
 */
package com.jalnovia.uid.sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.jalnovia.uid.sdk.view.SimpleAlertDialog;

public class UIUtils {

	public static void showAlert(Context context, String title, String message) {
		if (context != null) {
			(new SimpleAlertDialog(context, title, message)).show();
		}
	}

	public static void showAlert(Context context, int titleResId, int messageResId) {
		if (context != null) {
			showAlert(context, context.getString(titleResId), context.getString(messageResId));
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		if (context != null) {
			Toast.makeText(context, resId, duration).show();
		}
	}

	public static void showToast(Context context, CharSequence text, int duration) {
		if (context != null) {
			Toast.makeText(context, text, duration).show();
		}
	}

	public static void showToastInCenter(Context context, int resId, int duration) {
		if (context != null) {
			Toast t = Toast.makeText(context, resId, duration);
			// Center gravity with zero offsets puts the toast in the middle of the screen instead
			// of its default position.
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

}
