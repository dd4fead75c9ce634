/*
 * Cancel button of a file's menu; it only dismisses it.
 */
package com.jalnovia.android.mailbox;

/** Closes a file's menu. */
class FileCancelListener extends DismissListener {
	final AttachmentKeepActivity owner;

	FileCancelListener(AttachmentKeepActivity owner) {
		this.owner = owner;
	}
}
