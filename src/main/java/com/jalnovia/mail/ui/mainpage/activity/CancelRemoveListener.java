/*
 * Negative-button handler for the prompt raised when a member removal leaves the group nearly
 * empty: it dismisses the prompt, so the group itself is kept.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class CancelRemoveListener implements OnClickListener {
	final MemberRemoveConfirmListener outer;
	
	CancelRemoveListener(MemberRemoveConfirmListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
