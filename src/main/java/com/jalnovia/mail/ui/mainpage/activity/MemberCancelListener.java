/*
 * Cancel button for the remove-member confirmation: it dismisses the dialog and leaves the member
 * list unchanged.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class MemberCancelListener implements OnClickListener {
	final MemberLongClickListener outer;
	
	MemberCancelListener(MemberLongClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
