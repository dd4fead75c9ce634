/*
 * Confirm button for the member selection screen: it sets RESULT_OK with the intent given at
 * construction, then closes the screen and dismisses the dialog.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

class ResultConfirmListener implements OnClickListener {
	final GroupMemberSelectActivity activity;
	final Intent intent;
	
	ResultConfirmListener(GroupMemberSelectActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// setResult must run before finish(), or the caller would not receive this intent.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		dialog.dismiss();
	}
}
