/*
 * Parsed result of a verify-code-and-register call, adding registerCode and checkVerifyCodeResult
 * to SimpleResponse. getCode reports registerCode instead of the inherited code, while getDesc
 * still comes from the superclass.
 */
package com.jalnovia.mail.business.data.reg;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.google.gson.annotations.Expose;

public class CheckVerifyCodeAndRegParsedResponse extends SimpleResponse {

	private static final long serialVersionUID = -2423157539982594828L;

	@Expose
	private String registerCode;

	@Expose
	private String checkVerifyCodeResult;

	public CheckVerifyCodeAndRegParsedResponse() {
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public String getCheckVerifyCodeResult() {
		return checkVerifyCodeResult;
	}

	public void setCheckVerifyCodeResult(String checkVerifyCodeResult) {
		this.checkVerifyCodeResult = checkVerifyCodeResult;
	}

	/**
	 * Returns null whenever registerCode is unset, even if the inherited code holds a value.
	 */
	@Override
	public String getCode() {
		return registerCode;
	}

	@Override
	public String getDesc() {

		return super.getDesc();
	}

	@Override
	public String toString() {
		// Uses getRes_code() rather than getCode(), so the inherited response code is logged apart
		// from registerCode.
		return "CheckVerifyCodeAndRegParsedResponse [registerCode="
				+ registerCode + ", checkVerifyCodeResult="
				+ checkVerifyCodeResult + ", res_code=" + getRes_code() + "]";
	}

}
