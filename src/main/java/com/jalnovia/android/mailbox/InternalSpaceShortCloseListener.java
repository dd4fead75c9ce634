package com.jalnovia.android.mailbox;

/** Closes the notice that the phone lacks room for the attachment. */
class InternalSpaceShortCloseListener extends DismissListener {
	final MailInfoActivity owner;

	InternalSpaceShortCloseListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
