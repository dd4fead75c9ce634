package com.jalnovia.android.mailbox;

/** Closes the notice that there is no own folder to move to. */
class NoFolderCloseListener extends DismissListener {
	final MailboxReceiverActivity owner;

	NoFolderCloseListener(MailboxReceiverActivity owner) {
		this.owner = owner;
	}
}
