package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

/** Leaves the inbox without the password. */
class PasswordExitListener implements DialogInterface.OnClickListener {
	final MailboxReceiverActivity inbox;

	PasswordExitListener(MailboxReceiverActivity inbox) {
		this.inbox = inbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		inbox.finish();
	}
}
