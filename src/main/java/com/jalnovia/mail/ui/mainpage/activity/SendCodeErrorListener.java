package com.jalnovia.mail.ui.mainpage.activity;

import android.text.TextUtils;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

/**
 * Called when a send-code request fails.
 * Cancels the countdown and shows an error message to the user.
 */
class SendCodeErrorListener implements ActivityStateRegistry.ErrorCallback {
	final FreeflowAuthenHandler owner;

	SendCodeErrorListener(FreeflowAuthenHandler owner) {
		this.owner = owner;
	}

	/**
	 * errorMessage is never shown. Only errorText is displayed, with a fixed fallback when it is
	 * null or empty.
	 */
	@Override
	public void onEvent(int errorCode, String errorMessage,
			final String errorText) {
		// Unlike the verify error path, a send failure also stops the countdown.
		owner.activity.cancelCountdown();
		if (!TextUtils.isEmpty(errorText)) {
			DialogUtils.showMessage(errorText);
		} else {
			DialogUtils.showMessage("发送验证码失败，请稍后重试");
		}
	}
}
