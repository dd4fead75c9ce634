/*
 * Confirm button for the prompt shown once a member removal leaves one member or none: it deletes
 * the group from the database by the settings activity's group id, then closes that screen.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jalnovia.mail.business.data.db.GroupDB;

class EmptyGroupDeleteListener implements OnClickListener {
	final MemberRemoveConfirmListener outer;
	
	EmptyGroupDeleteListener(MemberRemoveConfirmListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The settings activity is reached through the removal listener, then the long-click
		// listener, then the member adapter.
		GroupDB.getInstance().delete(outer.outer.holder.activity.groupId);
		outer.outer.holder.activity.finish();
		dialog.dismiss();
	}
}
