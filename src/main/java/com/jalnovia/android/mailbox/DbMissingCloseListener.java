package com.jalnovia.android.mailbox;

/** Closes the notice that the mail database can't be read. */
class DbMissingCloseListener extends DismissListener {
	final MailboxReceiverActivity owner;

	DbMissingCloseListener(MailboxReceiverActivity owner) {
		this.owner = owner;
	}
}
