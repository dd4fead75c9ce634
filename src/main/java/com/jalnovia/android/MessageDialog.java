package com.jalnovia.android;

import android.app.AlertDialog;
import android.content.Context;

/** A dialog of the main screen that only its own buttons close. */
public class MessageDialog extends AlertDialog {

	public MessageDialog(Context context) {
		super(context);
		setCancelable(false);
	}
}
