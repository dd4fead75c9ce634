package com.jalnovia.android.mailbox;

/** Closes the notice that an attachment's file name can't be opened. */
class BadFileNameOkListener extends DismissListener {
	final MailInfoActivity owner;

	BadFileNameOkListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
