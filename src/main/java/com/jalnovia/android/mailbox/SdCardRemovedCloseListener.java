package com.jalnovia.android.mailbox;

/** Closes the notice that the SD card holding the attachment was removed. */
class SdCardRemovedCloseListener extends DismissListener {
	final MailInfoActivity owner;

	SdCardRemovedCloseListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
