/*
 * Dialog button handler whose only effect is to dismiss the dialog it was clicked in, leaving the
 * group settings untouched.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelClickListener implements OnClickListener {
	final GroupSettingActivity activity;
	
	CancelClickListener(GroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
