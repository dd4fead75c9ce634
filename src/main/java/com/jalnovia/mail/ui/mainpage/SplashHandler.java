/*
 * Handler bound to the splash activity whose handleMessage ignores every message it receives.
 */
package com.jalnovia.mail.ui.mainpage;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
