package com.jalnovia.mail.ui;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's return button: closes its screen.
 */
public class TitleReturnClickListener implements View.OnClickListener {
	private final Activity activity;

	public TitleReturnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
