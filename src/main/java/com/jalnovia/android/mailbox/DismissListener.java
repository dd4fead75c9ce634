package com.jalnovia.android.mailbox;

import android.content.DialogInterface;

/** The buttons of the mail screens' notices that only close them. */
abstract class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
