/*
 * Copies the tapped row's name and address into the activity's shared selection fields, then opens
 * dialog 1 to offer that contact.
 */
package com.jalnovia.android.contact;

import android.view.View;
import android.widget.AdapterView;

/** A tapped contact is offered for choosing. */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final ContactListActivity activity;

	ItemClickListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactItem item = (ContactItem) parent.getItemAtPosition(position);
		activity.selectedName = item.getName();
		// A null or empty address becomes the placeholder "没有邮箱", so selectedEmail is never empty
		// after a tap.
		activity.selectedEmail = item.getEmail() == null || item.getEmail().length() == 0 ? "没有邮箱" : item.getEmail();
		activity.showDialog(1);
	}
}
