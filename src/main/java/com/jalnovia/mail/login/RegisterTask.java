package com.jalnovia.mail.login;

/**
 * The portal request register, opening a mailbox for the number.
 */
public class RegisterTask extends PortalTask {

	public RegisterTask(LoginMail loginMail, Callback callback, String url, String json) {
		super(callback, url, json, loginMail.REGISTER_TIMEOUT);
	}
}
