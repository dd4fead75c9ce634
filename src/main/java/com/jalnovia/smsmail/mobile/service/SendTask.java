package com.jalnovia.smsmail.mobile.service;

import com.jalnovia.db.ConfigManager;

/**
 * The attachment service's work: brings the attachment of the started id to the phone and sends
 * its progress in kilobytes on the attachment action, then ends the service.
 */
class SendTask implements Runnable {
	final AAService service;

	SendTask(AAService service) {
		this.service = service;
	}

	@Override
	public void run() {
		ServiceUtilApplication app = (ServiceUtilApplication) service.getApplication();
		ConfigManager store = new ConfigManager(app);
		int status;
		try {
			boolean done = service.helper.download(store.getConfig(), store, service.taskId, app.getUiMap(),
					new MailHelper.Progress() {
						public void update(long received, long total) {
							service.sendProgress(service.attachKey, false, 1002, (int) (total / 1024), (int) (received / 1024));
						}
					});
			status = done ? 1000 : 3000;
		} catch (Exception e) {
			status = 2001;
		} finally {
			store.close();
		}
		service.sendProgress(service.attachKey, true, status, 0, 0);
		service.stopSelf();
	}
}
