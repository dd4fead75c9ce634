/*
 * Dialog button that finishes the signature screen without writing the edited text to the store.
 */
package com.jalnovia.android.setting;

import android.content.DialogInterface;

/** Leaves the signature unsaved. */
class SaveNoListener implements DialogInterface.OnClickListener {
	final SignSettingActivity activity;

	SaveNoListener(SignSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
