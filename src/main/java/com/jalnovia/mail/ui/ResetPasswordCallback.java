/*
 * Turns the portal's reply body to a password reset into a single toast. A body that
 * GetVerifyCodeCallback.reply cannot parse shows the connection error. On success the screen goes
 * to login. Known codes map to their own messages, and every other code gives a generic failure.
 */
package com.jalnovia.mail.ui;

import com.jalnovia.android.R;
import com.jalnovia.mail.entity.SendSMSVerifyCodeResponseEntity;
import com.jalnovia.mail.login.PortalTask;
import com.jalnovia.mail.util.ToastUtil;

/**
 * The portal's reply to resetPassword: "0" set the new password and the login screen follows;
 * 1014 the number has no mailbox; 2018 the code was wrong.
 */
public class ResetPasswordCallback implements PortalTask.Callback {
	private final RegisterActivity activity;

	public ResetPasswordCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String body, boolean timedOut) {
		if (timedOut) {
			// A timeout only sets the activity's resetInProgress flag. The body is still parsed
			// below.
			activity.resetInProgress = true;
		}
		SendSMSVerifyCodeResponseEntity reply = GetVerifyCodeCallback.reply(body, SendSMSVerifyCodeResponseEntity.class);
		// code is null when reply is null. A parsed reply with a null res_code matches no branch
		// and falls to the generic failure.
		String code = reply == null ? null : reply.getRes_code();
		int text;
		if (reply == null) {
			text = R.string.dateConnectedErro;
		} else if ("0".equals(code)) {
			ToastUtil.showToast(activity, activity.getString(R.string.legacy2_password_reset));
			activity.goToLogin();
			return;
		} else if ("1014".equals(code)) {
			text = R.string.legacy2_no_mailbox;
		} else if ("2018".equals(code)) {
			text = R.string.legacy2_verifycode_wrong;
		} else {
			text = R.string.legacy2_password_reset_failed;
		}
		ToastUtil.showToast(activity, activity.getString(text));
	}
}
