/*
 * Dialog button on the reset screen that finishes the screen, so no reset step runs.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;

/** Leaves the reset screen without resetting. */
class ExitNoListener implements DialogInterface.OnClickListener {
	final ResetActivity activity;

	ExitNoListener(ResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
