package com.jalnovia.android.mailbox;

/** Closes the choice of the address to keep as a contact. */
class SaveContactCancelListener extends DismissListener {
	final MailInfoActivity owner;

	SaveContactCancelListener(MailInfoActivity owner) {
		this.owner = owner;
	}
}
