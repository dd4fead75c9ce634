package com.jalnovia.mail.login;

/**
 * Where LoginMail ends: the number has a mailbox to log in to, or the user must type one in.
 */
public interface LoginCallback {
	void showWelcome(String user, String pwd);

	void showEnterLoginInfo(String user);
}
