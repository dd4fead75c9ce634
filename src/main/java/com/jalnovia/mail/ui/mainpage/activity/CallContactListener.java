/*
 * Dials a number straight away with ACTION_CALL through the detail activity's context, then closes
 * that activity's copyDialog.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Calls the tapped phone number, then closes the activity's copyDialog.
 */
class CallContactListener implements View.OnClickListener {
	final ContactDetailActivity activity;
	final String number;

	CallContactListener(ContactDetailActivity activity, String number) {
		this.activity = activity;
		this.number = number;
	}

	@Override
	public void onClick(View view) {
		// ACTION_CALL places the call without showing the dialer, which needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		activity.context.startActivity(intent);
		// The dialog is closed only after the call activity has been started.
		activity.copyDialog.dismiss();
	}
}
