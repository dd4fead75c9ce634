package com.jalnovia.android.mailbox;

/** Closes the notice that the SD card lacks room for the attachment. */
class SdSpaceShortCloseListener extends DismissListener {
	final MailInfoActivity owner;

	SdSpaceShortCloseListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
