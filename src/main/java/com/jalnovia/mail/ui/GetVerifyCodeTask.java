package com.jalnovia.mail.ui;

import com.jalnovia.mail.login.PortalTask;

/**
 * The register screen's portal request getVerifyCode: asks for a code to register the number with.
 */
public class GetVerifyCodeTask extends PortalTask {
	/** the portal's time to answer */
	private static final int TIMEOUT = 10000;

	public GetVerifyCodeTask(RegisterActivity activity, Callback callback, String url, String json) {
		super(callback, url, json, TIMEOUT);
	}
}
