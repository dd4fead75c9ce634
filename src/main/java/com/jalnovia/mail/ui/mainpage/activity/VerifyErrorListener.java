package com.jalnovia.mail.ui.mainpage.activity;

import android.text.TextUtils;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

/**
 * Called when a verify-code request fails. Shows an error message to the user.
 */
class VerifyErrorListener implements ActivityStateRegistry.ErrorCallback {
	final FreeflowAuthenHandler owner;

	VerifyErrorListener(FreeflowAuthenHandler owner) {
		this.owner = owner;
	}

	/**
	 * Only errorText is shown, with a fixed fallback when it is empty. Unlike a send failure, the
	 * countdown is not cancelled here.
	 */
	@Override
	public void onEvent(int errorCode, String debugMessage,
			final String errorText) {
		if (!TextUtils.isEmpty(errorText)) {
			DialogUtils.showMessage(errorText);
		} else {
			DialogUtils.showMessage("验证失败，请稍后重试");
		}
	}
}
