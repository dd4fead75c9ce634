/*
 * Save button on the reminder screen that finishes only when saveSettings returns true, so a
 * rejected input keeps the screen open.
 */
package com.jalnovia.android.setting;

import android.view.View;

/** Saves the reminder settings and leaves. */
class PromptSaveButtonListener implements View.OnClickListener {
	final PromptActivity activity;

	PromptSaveButtonListener(PromptActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.saveSettings()) {
			activity.finish();
		}
	}
}
