/*
 * Cancel button of the delete-page prompt; it only dismisses the dialog.
 */
package com.jalnovia.android.mailbox;

/** Keeps the page's mails. */
class DeletePageCancelListener extends DismissListener {
	final MailboxReceiverActivity owner;

	DeletePageCancelListener(MailboxReceiverActivity owner) {
		this.owner = owner;
	}
}
