package com.jalnovia.android.contact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

/** Takes the contacts that the query thread read and shows them, filtered by the search box. */
class ContactLoader extends Handler {
	final ContactListActivity activity;

	ContactLoader(ContactListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.contacts = (LinkedList) msg.obj;
		activity.filterContacts(activity.searchInput.getText().toString());
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
