/*
 * Cancel button of the delete-all prompt; it only dismisses the dialog.
 */
package com.jalnovia.android.mailbox;

/** Keeps the inbox's mails. */
class DeleteAllCancelListener extends DismissListener {
	final MailboxReceiverActivity owner;

	DeleteAllCancelListener(MailboxReceiverActivity owner) {
		this.owner = owner;
	}
}
