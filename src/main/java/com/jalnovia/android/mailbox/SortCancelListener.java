package com.jalnovia.android.mailbox;

/** Keeps the inbox's order. */
class SortCancelListener extends DismissListener {
	final MailboxReceiverActivity owner;

	SortCancelListener(MailboxReceiverActivity owner) {
		this.owner = owner;
	}
}
