package com.jalnovia.smsmail.mobile.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.android.mailbox.MailboxReceiverActivity;

/** Opens the inbox on the new mails and closes the new-mail dialog's screen. */
class ViewMailClickListener implements DialogInterface.OnClickListener {
	final StarMailboxReceiverActivity activity;

	ViewMailClickListener(StarMailboxReceiverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(activity, MailboxReceiverActivity.class).putExtra("isPushSMS", true));
		activity.finish();
	}
}
