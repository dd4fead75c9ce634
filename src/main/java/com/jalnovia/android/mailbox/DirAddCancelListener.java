/*
 * Cancel button of the new-folder dialog; it only dismisses it.
 */
package com.jalnovia.android.mailbox;

/** Closes the new-folder dialog. */
class DirAddCancelListener extends DismissListener {
	final AttachmentKeepActivity owner;

	DirAddCancelListener(AttachmentKeepActivity owner) {
		this.owner = owner;
	}
}
