/*
 * Turns the portal's reply to the SIM number lookup into one message to LoginMail's handler; on
 * success the number rides along as the message object. A timeout sets getMdnTimeOut before its
 * message.
 */
package com.jalnovia.mail.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The portal's reply to getmobileinfobyimsi: the SIM's number (IMSI_MDN_SUCCESS with it), none
 * (IMSI_MDN_FAILED), or no reply in time (IMSI_MDN_SOCKET_TIMEOUT).
 */
public class ImsiMdnCallback implements PortalTask.Callback {
	private final LoginMail loginMail;

	public ImsiMdnCallback(LoginMail loginMail) {
		this.loginMail = loginMail;
	}

	@Override
	public void onResult(String body, boolean timedOut) {
		if (timedOut) {
			loginMail.getMdnTimeOut = true;
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.IMSI_MDN_SOCKET_TIMEOUT);
			return;
		}
		String mdn = null;
		try {
			JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
			// A missing or JSON-null mdn leaves mdn null instead of throwing.
			if (reply.has("mdn") && !reply.get("mdn").isJsonNull()) {
				mdn = reply.get("mdn").getAsString();
			}
		} catch (RuntimeException e) {
			mdn = null;
		}
		// An empty string counts as no number, so a reply with mdn "" ends in IMSI_MDN_FAILED.
		if (mdn == null || mdn.length() == 0) {
			loginMail.mLoginHandler.sendEmptyMessage(LoginMail.IMSI_MDN_FAILED);
		} else {
			loginMail.mLoginHandler.obtainMessage(LoginMail.IMSI_MDN_SUCCESS, mdn).sendToTarget();
		}
	}
}
