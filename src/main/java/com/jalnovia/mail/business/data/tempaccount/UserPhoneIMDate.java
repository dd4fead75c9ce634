/*
 * Write-only Gson request body of two strings with setters only; a field that is never set stays
 * null and is sent that way.
 */
package com.jalnovia.mail.business.data.tempaccount;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Request body of guestSubscribe: the device's imsi and imei.
 */
public class UserPhoneIMDate implements Serializable {
	private static final long serialVersionUID = -4239764760356646176L;

	@Expose
	private String imsi;
	@Expose
	private String imei;

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
