/*
 * Write-only push request body. IPPushManager.unbindPhone sets only phoneNum, while unbindAll sets
 * phoneNum and clientId; both send it as task 20040.
 */
package com.jalnovia.mail.business.data.push;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class PushUnbindEntity implements Serializable {
	private static final long serialVersionUID = 2864862546695465304L;

	@Expose
	private String phoneNum;
	@Expose
	private String mdn;
	@Expose
	private String clientId;

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
