/*
 * When the download's progress dialog is cancelled, for example with the back key, asks
 * SmsMailInnerApi to stop the running send/receive task for this reader activity.
 */
package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

import com.jalnovia.smsmail.mobile.enter.logic.SmsMailInnerApi;

/** Cancelling the download's progress dialog stops the download. */
class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final MailInfoActivity activity;
	final String title;

	DownloadCancelListener(MailInfoActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SmsMailInnerApi.stopSendReceiveTask(activity);
	}
}
