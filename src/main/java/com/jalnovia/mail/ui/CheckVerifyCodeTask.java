package com.jalnovia.mail.ui;

import com.jalnovia.mail.login.PortalTask;

/**
 * The register screen's portal request checkVerifyCodeAndReg: registers the number's mailbox with its code and password.
 */
public class CheckVerifyCodeTask extends PortalTask {
	/** the portal's time to answer */
	private static final int TIMEOUT = 10000;

	public CheckVerifyCodeTask(RegisterActivity activity, Callback callback, String url, String json) {
		super(callback, url, json, TIMEOUT);
	}
}
