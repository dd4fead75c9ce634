package com.jalnovia.android.contact;

import android.view.View;
import android.widget.AdapterView;

/** The contact that the keys select becomes the one the enter key offers. */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ContactListActivity activity;

	ItemSelectedListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ContactItem item = (ContactItem) parent.getItemAtPosition(position);
		activity.selectedName = item.getName();
		activity.selectedEmail = item.getEmail();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
