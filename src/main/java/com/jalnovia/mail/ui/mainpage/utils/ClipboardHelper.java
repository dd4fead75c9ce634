/*
 * Copies the trimmed text to the system clipboard with the older setText call and confirms with a
 * toast; content must not be null, because trim is called on it.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.ClipboardManager;
import android.content.Context;

import com.jalnovia.mail.core.util.DialogUtils;

/**
 * 实现剪切板
 * 
 */
public class ClipboardHelper {

	/**
	 * 复制文本到剪切板
	 * 
	 * @param content
	 * @param context
	 */
	public static void copyToClipboard(String content, Context context) {
		ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		mClipboard.setText(content.trim());
		DialogUtils.showToast("复制成功");
	}
}
