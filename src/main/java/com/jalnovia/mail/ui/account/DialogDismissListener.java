/*
 * Cancel listener for the software-update choice; a click only dismisses the dialog, so no
 * download starts.
 */
package com.jalnovia.mail.ui.account;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final AccountNotificationHandler handler;
	
	DialogDismissListener(AccountNotificationHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
