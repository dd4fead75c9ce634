/*
 * Response bean with one string field that reports the result of requesting a verification code,
 * exposed through a getter and setter.
 */
package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class GetVerifyCodeResponseEntity extends JsonEntity {
	/**
	 * 获取验证码结果
	 */
	private String getVerifyCodeResult;

	/**
	 * get getVerifyCodeResult
	 */
	public String getGetVerifyCodeResult() {
		return getVerifyCodeResult;
	}
	/**
	 * set getVerifyCodeResult
	 */
	public void setGetVerifyCodeResult(String getVerifyCodeResult) {
		this.getVerifyCodeResult = getVerifyCodeResult;
	}
}
