package com.jalnovia.android.mailbox;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.android.contact.ContactAddActivity;

/** Keeps a tapped address as a contact: the add-contact screen opens with it. */
class MailtoSaveContactListener implements DialogInterface.OnClickListener {
	final MailInfoActivity activity;
	final String mail;

	MailtoSaveContactListener(MailInfoActivity activity, String mail) {
		this.activity = activity;
		this.mail = mail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, ContactAddActivity.class).putExtra("CURRENT_CONTACT", mail));
	}
}
