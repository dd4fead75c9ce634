/*
 * Response bean holding a register code, the result of checking a verification code, and a return
 * code. All three are strings set and read through matching accessors.
 */
package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class GetVerifyCodeAndRegResponseEntity extends JsonEntity{
	/**
	 * 注册码
	 */
	private String registerCode;
	/**
	 * 校验验证码结果
	 */
	private String checkVerifyCodeResult;
	/**
	 * 返回码
	 */
	private String res_code;
	/**
	 * get registerCode
	 */
	public String getRegisterCode() {
		return registerCode;
	}
	/**
	 * set registerCode
	 */
	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}
	/**
	 * get checkVerifyCodeResult
	 */
	public String getCheckVerifyCodeResult() {
		return checkVerifyCodeResult;
	}
	/**
	 * set checkVerifyCodeResult
	 */
	public void setCheckVerifyCodeResult(String checkVerifyCodeResult) {
		this.checkVerifyCodeResult = checkVerifyCodeResult;
	}
	/**
	 * get res_code
	 */
	public String getRes_code() {
		// Returns the raw return-code string without parsing it; it is null until setRes_code
		// runs.
		return res_code;
	}
	/**
	 * set res_code
	 */
	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}
}
