package com.jalnovia.smsmail.mobile.service;

import android.content.Intent;

import com.jalnovia.config.GlobalConfig;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;
import com.jalnovia.db.MailInfo;

import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

/** Sends the outbox's mails; each sent mail goes to the sent folder, a failed one stays. */
class MailSendTask {
	final Send_Receive_MailService service;
	int total;
	int succeed;

	MailSendTask(Send_Receive_MailService service) {
		this.service = service;
	}

	/** 1000 when done, 3000 when stopped, 1001 when the server refuses the device, 2001 when it can't be reached. */
	int execute() {
		ServiceUtilApplication app = (ServiceUtilApplication) service.getApplication();
		ConfigManager store = new ConfigManager(app);
		MailHelper helper = new MailHelper(service);
		total = 0;
		succeed = 0;
		int code = 1000;
		try {
			ImsiConfig config = store.getConfig();
			List outbox = store.queryFolderMails(2, 0);
			total = outbox.size();
			for (Object each : outbox) {
				if (app.getUiMap().isStopped()) {
					return 3000;
				}
				long id = ((MailInfo) each).getMailId();
				try {
					helper.send(config, store.getMail((int) id));
					store.moveMails(new long[] { id }, 2, 3);
					succeed++;
				} catch (AuthenticationFailedException e) {
					service.sendBroadcast(new Intent(GlobalConfig.AUTHORITY_ACTION));
					return 1001;
				} catch (MessagingException e) {
					code = 2001;
				} catch (java.io.IOException e) {
					code = 2001;
				}
			}
			return succeed > 0 ? 1000 : code;
		} finally {
			store.close();
		}
	}
}
