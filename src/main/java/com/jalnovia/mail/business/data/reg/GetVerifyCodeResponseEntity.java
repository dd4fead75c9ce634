/*
 * Response for a get-verify-code request whose single exposed field, getVerifyCodeResult, is also
 * the value getCode returns, while getDesc stays the inherited one.
 */
package com.jalnovia.mail.business.data.reg;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.google.gson.annotations.Expose;

public class GetVerifyCodeResponseEntity extends SimpleResponse {

	private static final long serialVersionUID = -1327857843275520684L;

	@Expose
	private String getVerifyCodeResult;

	@Override
	public String toString() {
		return "GetVerifyCodeResponseEntity [getVerifyCodeResult="
				+ getVerifyCodeResult + "]";
	}

	public String getGetVerifyCodeResult() {
		return getVerifyCodeResult;
	}

	public void setGetVerifyCodeResult(String getVerifyCodeResult) {
		this.getVerifyCodeResult = getVerifyCodeResult;
	}

	/**
	 * Overrides the inherited code, so a null getVerifyCodeResult gives a null code even if the
	 * superclass holds one.
	 */
	@Override
	public String getCode() {
		return getGetVerifyCodeResult();
	}

	@Override
	public String getDesc() {
		return super.getDesc();
	}

}
