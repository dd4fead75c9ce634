/*
 * On key-up of enter or the D-pad centre, opens dialog 1 for the contact last stored in the
 * activity's selectedEmail. An empty address lets the key pass through unconsumed, and reacting
 * only to ACTION_UP keeps one press from acting twice.
 */
package com.jalnovia.android.contact;

import android.view.KeyEvent;
import android.view.View;

/** The enter key offers the selected contact for choosing. */
class ContactKeyListener implements View.OnKeyListener {
	final ContactListActivity activity;

	ContactKeyListener(ContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& event.getAction() == KeyEvent.ACTION_UP && activity.selectedEmail.length() > 0) {
			activity.showDialog(1);
			return true;
		}
		return false;
	}
}
