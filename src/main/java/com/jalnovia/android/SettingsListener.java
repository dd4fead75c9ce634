package com.jalnovia.android;

import android.view.View;

/** Opens the settings (grid position 7), behind the password when one is set. */
class SettingsListener implements View.OnClickListener {
	final MainActivity main;

	SettingsListener(MainActivity main) {
		this.main = main;
	}

	@Override
	public void onClick(View view) {
		GridItemClickListener.open(main, 7);
	}
}
