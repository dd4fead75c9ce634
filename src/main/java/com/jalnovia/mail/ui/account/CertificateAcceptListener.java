/*
 * Listener for the accept button of the unrecognized-certificate choice; it keeps the handler and
 * its click does nothing.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

class CertificateAcceptListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	
	CertificateAcceptListener(AccountNotificationHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
