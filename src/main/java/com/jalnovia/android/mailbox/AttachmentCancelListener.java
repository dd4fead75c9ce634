/*
 * Cancel button of the attachment menu; the closing comes from DismissListener.
 */
package com.jalnovia.android.mailbox;

/** Closes an attachment's menu. */
class AttachmentCancelListener extends DismissListener {
	final AttachmentListActivity owner;

	AttachmentCancelListener(AttachmentListActivity owner) {
		this.owner = owner;
	}
}
