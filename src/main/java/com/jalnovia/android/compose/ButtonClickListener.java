package com.jalnovia.android.compose;

import android.content.Intent;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.android.contact.ContactListActivity;
import com.jalnovia.android.util.ContactSelection;

/** The to, cc and bcc buttons: a contact chosen in the contact list goes into that field. */
class ButtonClickListener implements View.OnClickListener {
	final MessageComposeActivity compose;

	ButtonClickListener(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		compose.focusField = id == R.id.compose_cc_button ? 2 : id == R.id.compose_bcc_button ? 3 : 1;
		compose.pendingAction = compose.focusField;
		ContactSelection.clear();
		compose.startActivity(new Intent(compose, ContactListActivity.class));
	}
}
