/*
 * Routes taps on the title bar's back image to goBackOrExit, the same path as the hardware back
 * key.
 */
package com.jalnovia.mail.ui.discover.app;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final AppShowDetailActivity activity;

	BackClickListener(AppShowDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.goBackOrExit();
	}
}
