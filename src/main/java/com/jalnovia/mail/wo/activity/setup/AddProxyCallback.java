package com.jalnovia.mail.wo.activity.setup;

import android.os.Handler;

import com.google.gson.JsonParser;
import com.jalnovia.mail.login.PortalTask;

/**
 * The portal's reply to addProxy, told to the handler (the screen's own when none is given):
 * SetupHandler.ADDED when the server keeps the mailbox, else SetupHandler.FAILED.
 */
public class AddProxyCallback implements PortalTask.Callback {
	private final AccountSetupNames activity;
	private final Handler handler;

	public AddProxyCallback(AccountSetupNames activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void onResult(String body, boolean timedOut) {
		String code = null;
		try {
			code = JsonParser.parseString(body).getAsJsonObject().get("res_code").getAsString();
		} catch (RuntimeException e) {
			code = null;
		}
		Handler target = handler != null ? handler : AccountSetupNames.getHandler(activity);
		target.sendEmptyMessage("0".equals(code) ? SetupHandler.ADDED : SetupHandler.FAILED);
	}
}
