package com.jalnovia.android.mailbox;

/** Closes the notice that no program opens the attachment's format. */
class UnsupportedFormatOkListener extends DismissListener {
	final MailInfoActivity owner;

	UnsupportedFormatOkListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
