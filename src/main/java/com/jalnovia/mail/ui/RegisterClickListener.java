package com.jalnovia.mail.ui;

import android.content.Intent;
import android.view.View;

/**
 * On the legacy login screen, registering opens the register screen (flow type 1).
 */
public class RegisterClickListener implements View.OnClickListener {
	private final LoginAcivity activity;

	public RegisterClickListener(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("type", 1);
		activity.startActivity(intent);
	}
}
