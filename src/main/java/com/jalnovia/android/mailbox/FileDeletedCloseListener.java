package com.jalnovia.android.mailbox;

/** Closes the notice that a sent attachment's file is gone. */
class FileDeletedCloseListener extends DismissListener {
	final MailInfoActivity owner;

	FileDeletedCloseListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
