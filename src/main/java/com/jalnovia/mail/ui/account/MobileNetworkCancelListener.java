/*
 * Cancel listener for the mobile-network update warning; a click only dismisses the dialog and no
 * download starts.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

class MobileNetworkCancelListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	
	MobileNetworkCancelListener(AccountNotificationHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
