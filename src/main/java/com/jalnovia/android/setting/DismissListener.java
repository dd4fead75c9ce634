package com.jalnovia.android.setting;

import android.content.DialogInterface;

/** The buttons of the settings screens' notices that only close them. */
abstract class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
