/*
 * Pairs an operation time with a verification code, both held as strings on a JsonEntity and
 * exposed through plain getters and setters.
 */
package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class Data extends JsonEntity {
	/** 
	 * 操作时间
	 */
	private String optTime;
	/**
	 * 验证码
	 */
	private String viewCode;
	/**
	 * get optTime
	 */
	public String getOptTime() {
		return optTime;
	}
	/**
	 * set optTime
	 */
	public void setOptTime(String optTime) {
		this.optTime = optTime;
	}
	/**
	 * get viewCode
	 */
	public String getViewCode() {
		return viewCode;
	}
	/**
	 * set viewCode
	 */
	public void setViewCode(String viewCode) {
		this.viewCode = viewCode;
	}
}
