/*
 * Turns the portal's reply to the registration check into one message to LoginMail's handler. A
 * timeout sets ifRegistTimeOut before its message. Otherwise the ifRegisteredCode field of the
 * JSON reply picks the message, and any reply that cannot be read that way ends in ShOWINPUT.
 */
package com.jalnovia.mail.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The portal's reply to ifregistered: IF_REGEDIT_YES for IS_REGEDITED, IF_REGEDIT_NO for
 * IS_NOT_REGEDITED, IF_REGEDIT_SOCKET_TIMEOUT without a reply in time, else ShOWINPUT.
 */
public class CheckAccountCallback implements PortalTask.Callback {
	private final LoginMail loginMail;

	public CheckAccountCallback(LoginMail loginMail) {
		this.loginMail = loginMail;
	}

	@Override
	public void onResult(String body, boolean timedOut) {
		if (timedOut) {
			loginMail.ifRegistTimeOut = true;
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.IF_REGEDIT_SOCKET_TIMEOUT);
			return;
		}
		String code = null;
		// A null body, a reply that is not an object, or a missing ifRegisteredCode all throw here
		// and leave code null.
		try {
			JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
			code = reply.get("ifRegisteredCode").getAsString();
		} catch (RuntimeException e) {
			code = null;
		}
		if (LoginMail.IS_REGEDITED.equals(code)) {
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.IF_REGEDIT_YES);
		} else if (LoginMail.IS_NOT_REGEDITED.equals(code)) {
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.IF_REGEDIT_NO);
		} else {
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.ShOWINPUT);
		}
	}
}
