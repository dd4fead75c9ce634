package com.jalnovia.android.mailbox;

/** Leaves the mail where it is. */
class MoveCancelListener extends DismissListener {
	final MailboxReceiverActivity owner;

	MoveCancelListener(MailboxReceiverActivity owner) {
		this.owner = owner;
	}
}
