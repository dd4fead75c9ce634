/*
 * On any click, finishes the SettingActivity it was built with.
 */
package com.jalnovia.android;

import android.view.View;

/** Leaves the settings screen. */
class ActionClickListener implements View.OnClickListener {
	final SettingActivity setting;

	ActionClickListener(SettingActivity setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View view) {
		setting.finish();
	}
}
