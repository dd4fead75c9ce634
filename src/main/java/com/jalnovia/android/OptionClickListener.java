/*
 * Opens the settings activity's options menu from any view this listener is set on.
 */
package com.jalnovia.android;

import android.view.View;

/** Shows the settings screen's options menu. */
class OptionClickListener implements View.OnClickListener {
	final SettingActivity setting;

	OptionClickListener(SettingActivity setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View view) {
		setting.openOptionsMenu();
	}
}
