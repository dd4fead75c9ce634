/*
 * Runs on the main thread. The login's result (what 1 for success, anything else for failure) is
 * saved as a boolean preference. It is broadcast back only when the start supplied an action, and
 * then the service stops.
 */
package com.jalnovia.smsmail.mobile.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Tells the starter the login's outcome (extra isOK 1 or 0) and ends the auth service. */
class AuthHandler extends Handler {
	final A2_AuthService service;

	AuthHandler(A2_AuthService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		ServiceUtilApplication app = (ServiceUtilApplication) service.getApplication();
		app.saveBooleanPref(service, app.authOkKey, msg.what == 1);
		if (service.action != null) {
			service.sendBroadcast(new Intent(service.action).putExtra(service.authorityKey, service.authorityValue)
					.putExtra("isOK", msg.what));
		}
		// stopSelf with the start id ends the service only if no later start has arrived since.
		service.stopSelf(service.startId);
	}
}
