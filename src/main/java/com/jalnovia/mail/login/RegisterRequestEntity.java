package com.jalnovia.mail.login;

import com.google.gson.annotations.Expose;
import com.jalnovia.mail.business.data.login.JsonEntity;

/**
 * Body of the portal's register request: the encrypted number (and the SIM's imsi when known).
 */
public class RegisterRequestEntity extends JsonEntity {
	private static final long serialVersionUID = 1L;
	@Expose
	private String mdn;
	@Expose
	private String imsi;

	public RegisterRequestEntity(LoginMail loginMail, String imsi) {
		this.imsi = imsi;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
