package com.jalnovia.mail.ui;

import com.jalnovia.mail.login.PortalTask;

/**
 * The register screen's portal request sendSMSVerifyCode: asks for a code to reset the number's password with.
 */
public class SendSmsCodeTask extends PortalTask {
	/** the portal's time to answer */
	private static final int TIMEOUT = 10000;

	public SendSmsCodeTask(RegisterActivity activity, Callback callback, String url, String json) {
		super(callback, url, json, TIMEOUT);
	}
}
