/*
 * Gson request body shared by CheckAccountRequestEntity and GetMdnRequestEntity, which add no
 * fields; each request fills only the fields it needs.
 */
package com.jalnovia.mail.business.data;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Request body carrying a (mostly encrypted) phone number with the SIM's imsi.
 */
public class UserPhoneNum implements Serializable {
	private static final long serialVersionUID = 5475270654777870840L;

	@Expose
	private String phoneNum;
	/**
	 * imsi is public yet also has accessors, and Gson reads the field the same way either way.
	 */
	@Expose
	public String imsi;
	@Expose
	private String mdn;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getMdn() {
		return mdn;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
}
