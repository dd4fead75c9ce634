package com.jalnovia.smsmail.mobile.service;

import android.os.Handler;
import android.os.Looper;

/** The mail service's send: the outbox goes out, the screens hear the counts, a waiting receive follows. */
class SendMailRunnable implements Runnable {
	final Send_Receive_MailService service;

	SendMailRunnable(Send_Receive_MailService service) {
		this.service = service;
	}

	@Override
	public void run() {
		MailSendTask task = service.mailSendTask;
		int code = task.execute();
		service.setSending(false);
		service.setSendState(-1);
		service.sendUiBroadcast(service.sendAction, true, code, task.total, task.succeed);
		if (service.getReceiveState() == 1) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					service.startReceive();
				}
			});
		}
	}
}
