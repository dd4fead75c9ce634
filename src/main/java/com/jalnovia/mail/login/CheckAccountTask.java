package com.jalnovia.mail.login;

/**
 * The portal request ifregistered, asking whether the number has a mailbox.
 */
public class CheckAccountTask extends PortalTask {

	public CheckAccountTask(LoginMail loginMail, Callback callback, String url, String json, int type) {
		super(callback, url, json, loginMail.IFREGISTER_TIMEOUT);
	}
}
