/*
 * Listener for the reject button of the unrecognized-certificate choice; it keeps the handler and
 * its click does nothing.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

class CertificateRejectListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	
	CertificateRejectListener(AccountNotificationHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
