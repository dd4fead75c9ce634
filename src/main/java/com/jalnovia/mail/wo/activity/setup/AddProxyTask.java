package com.jalnovia.mail.wo.activity.setup;

import com.jalnovia.mail.login.PortalTask;

/**
 * The portal request addProxy: the mailbox collected into the account, sent to the server.
 */
public class AddProxyTask extends PortalTask {
	private static final int TIMEOUT = 20000;

	public AddProxyTask(AccountSetupNames activity, Callback callback, String url, String json) {
		super(callback, url, json, TIMEOUT);
	}
}
