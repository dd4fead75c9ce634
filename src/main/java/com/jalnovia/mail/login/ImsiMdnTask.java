package com.jalnovia.mail.login;

/**
 * The portal request getmobileinfobyimsi, looking up the number of the SIM.
 */
public class ImsiMdnTask extends PortalTask {

	public ImsiMdnTask(LoginMail loginMail, Callback callback, String url, String json, int type) {
		super(callback, url, json, loginMail.GET_MDN_TIMEOUT);
	}
}
