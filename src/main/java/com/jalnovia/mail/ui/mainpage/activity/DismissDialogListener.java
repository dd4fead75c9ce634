/*
 * Cancel button for the swipe-menu group delete confirmation: it dismisses the dialog, so the
 * group and the list stay unchanged.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissDialogListener implements OnClickListener {
	final GroupMenuItemClickListener outer;
	
	DismissDialogListener(GroupMenuItemClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
