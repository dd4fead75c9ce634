package com.jalnovia.smsmail.mobile.service;

import com.jalnovia.db.ConfigManager;

/** Logs the device in to its mail server and hands the outcome to the service's handler. */
class AuthTask implements Runnable {
	final A2_AuthService service;

	AuthTask(A2_AuthService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ConfigManager store = new ConfigManager(service);
		boolean ok = new MailHelper(service).login(store.getConfig());
		store.close();
		service.worker.sendMessage(service.worker.obtainMessage(ok ? 1 : 0));
	}
}
