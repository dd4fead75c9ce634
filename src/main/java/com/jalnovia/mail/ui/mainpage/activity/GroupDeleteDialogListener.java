/*
 * Confirm button on the group settings screen: it dismisses the dialog, deletes the current group
 * from the database by its id and closes the screen.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jalnovia.mail.business.data.db.GroupDB;

class GroupDeleteDialogListener implements OnClickListener {
	final GroupSettingActivity activity;
	
	GroupDeleteDialogListener(GroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// delete group
		GroupDB.getInstance().delete(activity.groupId);
		activity.finish();
	}
}
