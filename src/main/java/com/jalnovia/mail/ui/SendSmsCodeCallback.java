package com.jalnovia.mail.ui;

import com.jalnovia.mail.entity.SendSMSVerifyCodeResponseEntity;
import com.jalnovia.mail.login.PortalTask;

/**
 * The portal's reply to sendSMSVerifyCode (the code to reset a password with), told as
 * getVerifyCode's is.
 */
public class SendSmsCodeCallback implements PortalTask.Callback {
	private final RegisterActivity activity;

	public SendSmsCodeCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String body, boolean timedOut) {
		if (timedOut) {
			activity.sendCodeInProgress = true;
		}
		SendSMSVerifyCodeResponseEntity reply = GetVerifyCodeCallback.reply(body, SendSMSVerifyCodeResponseEntity.class);
		GetVerifyCodeCallback.codeSent(activity, reply == null ? null : reply.getRes_code());
	}
}
