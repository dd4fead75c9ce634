/*
 * Turns the portal's reply to the register request into one message to LoginMail's handler, chosen
 * by the registerCode field of the JSON reply. A timeout sets mdnRegistTimeOut before its message.
 * Any other reply that cannot be read, or has an unknown code, ends as REGEDIT_FAILED.
 */
package com.jalnovia.mail.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The portal's reply to register: REGEDIT_SUCCESS, REGEDIT_SUCCESS_ISEXIT (the mailbox was there),
 * REGEDIT_NOT_SUPPORT (a number the portal does not serve), REGEDIT_SOCKET_TIMEOUT, else
 * REGEDIT_FAILED.
 */
public class RegisterCallback implements PortalTask.Callback {
	private final LoginMail loginMail;

	public RegisterCallback(LoginMail loginMail) {
		this.loginMail = loginMail;
	}

	@Override
	public void onResult(String body, boolean timedOut) {
		if (timedOut) {
			loginMail.mdnRegistTimeOut = true;
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.REGEDIT_SOCKET_TIMEOUT);
			return;
		}
		String code = null;
		try {
			// A null body, a reply that is not an object, or a missing registerCode all throw here
			// and leave code null, which matches none of the codes below.
			JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
			code = reply.get("registerCode").getAsString();
		} catch (RuntimeException e) {
			code = null;
		}
		// The constant comes first, so a null code just fails the test.
		if (LoginMail.REGEDITER_SUCCESS_CODE.equals(code)) {
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.REGEDIT_SUCCESS);
		} else if (LoginMail.REGEDITER_ALREADY_EXIST.equals(code)) {
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.REGEDIT_SUCCESS_ISEXIT);
		} else if (LoginMail.REGEDITER_ALREADY_NOT_SUPPORT.equals(code)) {
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.REGEDIT_NOT_SUPPORT);
		} else {
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.REGEDIT_FAILED);
		}
	}
}
