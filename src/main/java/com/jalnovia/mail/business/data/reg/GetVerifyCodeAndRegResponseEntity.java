/*
 * Response for a get-verify-code-and-register call, carrying registerCode and
 * checkVerifyCodeResult on top of JsonEntity, plus a res_code field.
 */
package com.jalnovia.mail.business.data.reg;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.google.gson.annotations.Expose;

public class GetVerifyCodeAndRegResponseEntity extends JsonEntity {

	private static final long serialVersionUID = 4015952933483153272L;

	@Expose
	private String registerCode;

	@Expose
	private String checkVerifyCodeResult;

	private String res_code;

	public GetVerifyCodeAndRegResponseEntity() {

	}

	@Override
	public String toString() {
		return "GetVerifyCodeAndRegResponseEntity [registerCode="
				+ registerCode + ", checkVerifyCodeResult="
				+ checkVerifyCodeResult + ", res_code=" + res_code + "]";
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

	public String getRes_code() {
		return res_code;
	}

	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}
}
