/*
 * Cancel button of a delete prompt from either the reader or the inbox; it only dismisses the
 * dialog.
 */
package com.jalnovia.android.mailbox;

/** Keeps the mail. */
class DeleteCancelListener extends DismissListener {
	final Object owner;

	DeleteCancelListener(MailInfoActivity reader) {
		owner = reader;
	}

	DeleteCancelListener(MailboxReceiverActivity inbox) {
		owner = inbox;
	}
}
