/*
 * Dialog button that finishes the reminder screen without calling saveSettings, so edits made on
 * it are not stored.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;

/** Leaves the reminder settings unsaved. */
class PromptSaveCancelListener implements DialogInterface.OnClickListener {
	final PromptActivity activity;

	PromptSaveCancelListener(PromptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
