package com.jalnovia.mail.entity;

import unnamed.BaseEntity;

/**
 * Carries the single result string of a verification code request. It is null until set.
 */
public class GetVerifyCodeResponseEntity extends BaseEntity {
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
