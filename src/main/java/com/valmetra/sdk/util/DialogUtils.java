/*
 * Shows a two-button confirmation dialog with a fixed cancel label. Only the confirm button
 * reports to the listener, and with a null listener both buttons just dismiss.
 */
package com.valmetra.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/**
	 * 确认对话框: 确认按钮交给 listener, 取消只关闭对话框.
	 */
	public static void showConfirm(Context context, String message, String confirmText,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(confirmText, listener)
				.setNegativeButton("取消", null).show();
	}
}
