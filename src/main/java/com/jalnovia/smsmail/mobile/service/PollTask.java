package com.jalnovia.smsmail.mobile.service;

import android.content.Intent;

/** A new-mail SMS came: asks the mail service to receive, as announced by SMS, when the phone is online. */
class PollTask implements Runnable {
	final SMSReceiverService service;

	PollTask(SMSReceiverService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ServiceUtilApplication app = (ServiceUtilApplication) service.getApplication();
		if (!app.checkNetworkAndShowError(false, service)) {
			service.sendBroadcast(new Intent("mailoperate").putExtra("mailoperate", app.receiveKey).putExtra("isPushSMS", true));
		}
		service.stopSelf();
	}
}
