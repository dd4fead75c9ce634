package com.jalnovia.android.mailbox;

/** Closes the notice that a download can't go to the removed SD card. */
class SdRemovedDownloadCloseListener extends DismissListener {
	final MailInfoActivity owner;

	SdRemovedDownloadCloseListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
