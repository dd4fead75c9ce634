/*
 * Handles the reset prompt's button by reaching the activity through the handler's fragment and
 * opening tab 2.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final LifeHandler handler;

	ResetClickListener(LifeHandler lifeHandler) {
		handler = lifeHandler;
	}

	@Override
	public void onClick(View v) {
		handler.fragment.activity.showTab(2);

	}
}
