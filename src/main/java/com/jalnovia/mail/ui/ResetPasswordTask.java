package com.jalnovia.mail.ui;

import com.jalnovia.mail.login.PortalTask;

/**
 * The register screen's portal request resetPassword: sets the number's new password with its code.
 */
public class ResetPasswordTask extends PortalTask {
	/** the portal's time to answer */
	private static final int TIMEOUT = 10000;

	public ResetPasswordTask(RegisterActivity activity, Callback callback, String url, String json) {
		super(callback, url, json, TIMEOUT);
	}
}
