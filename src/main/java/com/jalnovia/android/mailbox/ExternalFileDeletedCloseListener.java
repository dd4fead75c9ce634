package com.jalnovia.android.mailbox;

/** Closes the notice that a downloaded attachment's file is gone from the SD card. */
class ExternalFileDeletedCloseListener extends DismissListener {
	final MailInfoActivity owner;

	ExternalFileDeletedCloseListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
