/*
 * Dialog button that passes control to the reset screen's confirmReset instead of finishing the
 * screen, as ExitNoListener does.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;

/** Goes on to the reset's last warning. */
class ExitYesListener implements DialogInterface.OnClickListener {
	final ResetActivity activity;

	ExitYesListener(ResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmReset();
	}
}
