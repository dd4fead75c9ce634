package com.jalnovia.mail.ui;

import android.content.Intent;
import android.view.View;

/**
 * On the legacy login screen, finding the password opens the register screen in its reset mode (flow type 2).
 */
public class FindPasswordClickListener implements View.OnClickListener {
	private final LoginAcivity activity;

	public FindPasswordClickListener(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("type", 2);
		activity.startActivity(intent);
	}
}
