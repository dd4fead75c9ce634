/*
 * Runnable that LoginHandler posts two seconds after it shows the progress dialog. It dismisses
 * the dialog if there is one, opens MainActivity and finishes the login activity.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.Intent;

final class DismissAndOpenMainTask implements Runnable {
	final LoginHandler handler;

	DismissAndOpenMainTask(LoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (this.handler.activity.progressDialog != null) {
			this.handler.activity.progressDialog.dismiss();
		}
		Intent intentSuccess = new Intent(this.handler.activity,
				MainActivity.class);
		this.handler.activity.startActivity(intentSuccess);
		this.handler.activity.finish();
	}
}
