/*
 * Response bean holding the interface's return code and its descriptive message, both as strings.
 */
package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class SendSMSVerifyCodeResponseEntity extends JsonEntity {
	/**
	 * 接口返回信息
	 */
	private String res_desc;
	/**
	 * 返回码
	 */
	private String res_code;
	/**
	 * get res_desc
	 */
	public String getRes_desc() {
		return res_desc;
	}
	/**
	 * set res_desc
	 */
	public void setRes_desc(String res_desc) {
		this.res_desc = res_desc;
	}
	/**
	 * get res_code
	 */
	public String getRes_code() {
		// Returned unparsed; it is null until setRes_code runs.
		return res_code;
	}
	/**
	 * set res_code
	 */
	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}
	
}
