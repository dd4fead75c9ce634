package com.jalnovia.android.mailbox;

/** Leaves the attachment on the server when the SD card is nearly full. */
class LowSpaceCancelListener extends DismissListener {
	final MailInfoActivity owner;

	LowSpaceCancelListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
