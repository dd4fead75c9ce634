/*
 * Waits five seconds on a background thread and then hides the loading dialog; an interrupt or any
 * other exception during the wait is only logged.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.util.Log;

import com.jalnovia.mail.core.util.DialogUtils;

/***
 * 延时关闭加载框线程
 */
final class StopErrorThread extends Thread {

	@Override
	public void run() {
		try {
			// If the sleep is interrupted, the catch below runs and hideLoading is never called by
			// this thread.
			Thread.sleep(5000);
			DialogUtils.hideLoading();
		} catch (Exception e) {
			Log.e("", "Stop error");
		}

	}
}
