/*
 * Callbacks for the stages of a mail action and for choosing an account.
 */
package com.jalnovia.mail.ui.mainpage.d;

public interface MailActionListener {
	void onLoadStart();

	void onCancel();
	
	void onRetry();
	
	void onDismiss();

	void onAccountSelected(String account);
	
	void onAccountPairSelected(String usernameAndPassword, String imei);
}
