package com.jalnovia.android.mailbox;

/** Leaves a large attachment on the server. */
class LargeAttachmentCancelListener extends DismissListener {
	final MailInfoActivity owner;

	LargeAttachmentCancelListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
