package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

import com.jalnovia.smsmail.mobile.enter.logic.SmsMailInnerApi;

/** Cancelling the receive's waiting dialog stops the receive. */
class ReceiveCancelListener implements DialogInterface.OnCancelListener {
	final MailboxReceiverActivity activity;

	ReceiveCancelListener(MailboxReceiverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SmsMailInnerApi.stopSendReceiveTask(activity);
		dialog.dismiss();
	}
}
