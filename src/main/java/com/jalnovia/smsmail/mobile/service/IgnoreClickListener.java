package com.jalnovia.smsmail.mobile.service;

import android.content.DialogInterface;

/** Leaves the new mails for later: the dialog's screen closes, and its ring with it. */
class IgnoreClickListener implements DialogInterface.OnClickListener {
	final StarMailboxReceiverActivity activity;

	IgnoreClickListener(StarMailboxReceiverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
