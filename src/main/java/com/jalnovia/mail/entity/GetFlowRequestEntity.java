/*
 * Request bean carrying one phone number, stored in the field setPhoneNum behind getPhoneNum and
 * setPhoneNum.
 */
package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class GetFlowRequestEntity extends JsonEntity {
	/**
	 * 手机号码
	 */
	private String setPhoneNum;
	
	public String getPhoneNum() {
		return setPhoneNum;
	}

	public void setPhoneNum(String setPhoneNum) {
		this.setPhoneNum = setPhoneNum;
	}

}
