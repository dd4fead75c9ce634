package com.jalnovia.smsmail.mobile.service;

import android.content.Intent;

import com.jalnovia.config.GlobalConfig;
import com.jalnovia.db.ConfigManager;

import java.io.IOException;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

/** Receives the inbox's new mails from the server into the inbox folder. */
class MailReceiveTask {
	final Send_Receive_MailService service;
	int total;
	int succeed;

	MailReceiveTask(Send_Receive_MailService service) {
		this.service = service;
	}

	/** 1000 when done, 3000 when stopped, 1001 when the server refuses the device, 2001 when it can't be reached. */
	int execute() {
		ServiceUtilApplication app = (ServiceUtilApplication) service.getApplication();
		ConfigManager store = new ConfigManager(app);
		total = 0;
		succeed = 0;
		try {
			int[] counts = new MailHelper(service).receive(store.getConfig(), store, app.getUiMap());
			total = counts[0];
			succeed = counts[1];
			return app.getUiMap().isStopped() ? 3000 : 1000;
		} catch (AuthenticationFailedException e) {
			service.sendBroadcast(new Intent(GlobalConfig.AUTHORITY_ACTION));
			return 1001;
		} catch (MessagingException e) {
			return 2001;
		} catch (IOException e) {
			return 2001;
		} finally {
			store.close();
		}
	}
}
