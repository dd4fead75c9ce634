package com.jalnovia.android.contact;

import android.content.DialogInterface;

import com.jalnovia.android.util.ContactSelection;

/** "选择" (the first item) hands the contact's address to the compose screen and closes the list. */
class ContactDialogClickListener implements DialogInterface.OnClickListener {
	final ContactListActivity activity;
	final String name;
	final String email;

	ContactDialogClickListener(ContactListActivity activity, String name, String email) {
		this.activity = activity;
		this.name = name;
		this.email = email;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			ContactSelection.setSelected(email);
			activity.finish();
		}
	}
}
