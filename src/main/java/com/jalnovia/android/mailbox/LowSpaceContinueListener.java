package com.jalnovia.android.mailbox;

/** Downloads the attachment although the SD card is nearly full. */
class LowSpaceContinueListener extends LargeAttachmentContinueListener {

	LowSpaceContinueListener(MailInfoActivity activity) {
		super(activity);
	}
}
