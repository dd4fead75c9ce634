/*
 * When the user cancels the send's waiting dialog, this asks the mail service to stop the
 * send/receive task for this screen, then dismisses the dialog.
 */
package com.jalnovia.android.compose;

import android.content.DialogInterface;

import com.jalnovia.smsmail.mobile.enter.logic.SmsMailInnerApi;

/** Cancelling the send's waiting dialog stops the send. */
class CancelSendListener implements DialogInterface.OnCancelListener {
	final MessageComposeActivity compose;

	CancelSendListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SmsMailInnerApi.stopSendReceiveTask(compose);
		dialog.dismiss();
	}
}
