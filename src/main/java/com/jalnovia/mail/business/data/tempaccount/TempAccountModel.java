package com.jalnovia.mail.business.data.tempaccount;

import com.google.gson.annotations.Expose;
import com.jalnovia.mail.business.data.SimpleResponse;

/**
 * Reply of guestSubscribe: the guest account made for the device.
 */
public class TempAccountModel extends SimpleResponse {
	private static final long serialVersionUID = -4666642340712892193L;

	@Expose
	private String username;
	@Expose
	private String password;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
