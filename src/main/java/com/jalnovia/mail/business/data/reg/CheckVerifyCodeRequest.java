/*
 * Request body pairing an mdn with a verification code, both marked @Expose for Gson.
 */
package com.jalnovia.mail.business.data.reg;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CheckVerifyCodeRequest implements Serializable {

	private static final long serialVersionUID = -4777025573127666545L;

	@Expose
	private String mdn;

	@Expose
	private String code;

	public String getMdn() {
		return mdn;
	}

	@Override
	public String toString() {
		// The labels phoneNum and SMSVerifyCode differ from the field names mdn and code.
		return "CheckVerifyCodeRequest [phoneNum=" + mdn + ", SMSVerifyCode="
				+ code + "]";
	}

	public void setMdn(String mdn) {
		this.mdn = mdn;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public CheckVerifyCodeRequest() {

	}

}
