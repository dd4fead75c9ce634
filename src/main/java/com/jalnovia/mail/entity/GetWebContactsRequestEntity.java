/*
 * Request bean pairing a phone number with a mailbox mbid. The phone number lives in a field named
 * setPhoneNum behind getPhoneNum and setPhoneNum.
 */
package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class GetWebContactsRequestEntity extends JsonEntity {

	/**
	 * 手机号码
	 */
	private String setPhoneNum;
	/**
	 * 邮箱mbid
	 */
	private String mbid;

	public String getPhoneNum() {
		return setPhoneNum;
	}

	public void setPhoneNum(String setPhoneNum) {
		this.setPhoneNum = setPhoneNum;
	}

	public String getMbid() {
		return mbid;
	}

	public void setMbid(String mbid) {
		this.mbid = mbid;
	}
}
