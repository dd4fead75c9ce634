/*
 * Only afterTextChanged acts: after each edit it re-runs the activity's filter with the box's
 * whole text.
 */
package com.jalnovia.android.contact;

import android.text.Editable;
import android.text.TextWatcher;

/** Filters the contact list by the search box as it is typed. */
class SearchTextWatcher implements TextWatcher {
	final ContactListActivity activity;

	SearchTextWatcher(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// contacts stays null until ContactLoader delivers the query result, so typing before then
		// is ignored; ContactLoader then applies the box's current text itself.
		if (activity.contacts != null) {
			activity.filterContacts(s.toString());
		}
	}
}
