package com.jalnovia.android.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Closes the add-contact screen with the program's other screens. */
class CloseReceiver extends BroadcastReceiver {
	final ContactAddActivity activity;

	CloseReceiver(ContactAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
