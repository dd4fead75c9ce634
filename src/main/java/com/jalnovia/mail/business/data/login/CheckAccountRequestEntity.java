package com.jalnovia.mail.business.data.login;

import com.google.gson.annotations.Expose;
import com.jalnovia.mail.business.data.UserPhoneNum;

/**
 * Request body of ifregistered: the encrypted number (mdn) and the SIM's imsi.
 */
public class CheckAccountRequestEntity extends UserPhoneNum {
	private static final long serialVersionUID = 649723767265980611L;

	@Expose
	private String mdn;

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
}
