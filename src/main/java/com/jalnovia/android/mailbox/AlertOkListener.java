package com.jalnovia.android.mailbox;

/** Closes the attachment browser's notice. */
class AlertOkListener extends DismissListener {
	final AttachmentKeepActivity owner;

	AlertOkListener(AttachmentKeepActivity owner) {
		this.owner = owner;
	}
}
