package com.jalnovia.android.contact;

import android.database.ContentObserver;

/** Reads the contacts again when the phone's mail addresses change. */
class ContactChangeObserver extends ContentObserver {
	final ContactListActivity activity;

	ContactChangeObserver(ContactListActivity activity, ContactLoader loader) {
		super(loader);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.startLoading();
	}
}
