package com.jalnovia.smsmail.mobile.service;

import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;

import java.io.IOException;

import javax.mail.MessagingException;

/** Brings a received attachment from the server to the phone, telling the read screen its progress (1002). */
class MailSyncTask {
	final Send_Receive_MailService service;

	MailSyncTask(Send_Receive_MailService service) {
		this.service = service;
	}

	/** 1000 when done (its last progress marks the end), 3000 when stopped, 2001 when it fails. */
	int execute(long attachmentId) {
		ServiceUtilApplication app = (ServiceUtilApplication) service.getApplication();
		ConfigManager store = new ConfigManager(app);
		try {
			ImsiConfig config = store.getConfig();
			final long[] last = new long[2];
			boolean done = new MailHelper(service).download(config, store, attachmentId, app.getUiMap(),
					new MailHelper.Progress() {
						public void update(long received, long total) {
							last[0] = received;
							last[1] = total;
							service.sendUiBroadcastLong(service.attachAction, false, 1002, total, received);
						}
					});
			if (!done) {
				return 3000;
			}
			service.sendUiBroadcastLong(service.attachAction, true, 1000, last[1], last[0]);
			return 1000;
		} catch (MessagingException e) {
			return 2001;
		} catch (IOException e) {
			return 2001;
		} finally {
			store.close();
		}
	}
}
