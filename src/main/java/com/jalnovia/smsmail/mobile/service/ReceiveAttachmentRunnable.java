package com.jalnovia.smsmail.mobile.service;

/** The mail service's attachment download; a failure or stop is told to the read screen at once. */
class ReceiveAttachmentRunnable implements Runnable {
	final Send_Receive_MailService service;

	ReceiveAttachmentRunnable(Send_Receive_MailService service) {
		this.service = service;
	}

	@Override
	public void run() {
		int code = service.mailSyncTask.execute(service.downloadSize);
		service.setAttachReceiving(false);
		if (code != 1000) {
			service.sendUiBroadcastLong(service.attachAction, true, code, 0, 0);
		}
	}
}
