package com.jalnovia.android.mailbox;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.android.contact.ContactAddActivity;

/** Keeps the chosen address of the mail as a contact. */
class SaveContactClickListener implements DialogInterface.OnClickListener {
	final MailInfoActivity activity;
	final String[] addresses;

	SaveContactClickListener(MailInfoActivity activity, String[] addresses) {
		this.activity = activity;
		this.addresses = addresses;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, ContactAddActivity.class).putExtra("CURRENT_CONTACT", addresses[which]));
	}
}
