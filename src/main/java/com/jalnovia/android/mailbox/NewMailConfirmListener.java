/*
 * Confirm button of the dialog shown after a receive. It asks the ServiceUtilApplication given at
 * construction to stop the new-mail ring, then dismisses the dialog itself, since it does not
 * extend DismissListener.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** Closes the receive's result and stops its ring. */
class NewMailConfirmListener implements DialogInterface.OnClickListener {
	final MailboxReceiverActivity.MyReceiveMailBroadcastReceiver receiver;
	final ServiceUtilApplication application;

	NewMailConfirmListener(MailboxReceiverActivity.MyReceiveMailBroadcastReceiver receiver,
			ServiceUtilApplication application) {
		this.receiver = receiver;
		this.application = application;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		application.stopNewMailRing();
		dialog.dismiss();
	}
}
