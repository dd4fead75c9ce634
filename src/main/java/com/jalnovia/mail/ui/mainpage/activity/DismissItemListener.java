/*
 * Cancel button for the long-press group delete confirmation: it dismisses the dialog without
 * deleting anything.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissItemListener implements OnClickListener {
	final GroupItemLongClickListener outer;
	
	DismissItemListener(GroupItemLongClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
