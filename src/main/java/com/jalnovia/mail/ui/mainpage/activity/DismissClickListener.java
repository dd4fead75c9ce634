/*
 * Dialog button handler for the member selection screen that only dismisses the dialog, leaving
 * the current selection as it is.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissClickListener implements OnClickListener {
	final GroupMemberSelectActivity activity;
	
	DismissClickListener(GroupMemberSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
