/*
 * Dialog button that saves the reminder settings before leaving; if saveSettings returns false,
 * the screen stays open for correction.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;

/** Saves the reminder settings on leaving. */
class PromptSaveConfirmListener implements DialogInterface.OnClickListener {
	final PromptActivity activity;

	PromptSaveConfirmListener(PromptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.saveSettings()) {
			activity.finish();
		}
	}
}
