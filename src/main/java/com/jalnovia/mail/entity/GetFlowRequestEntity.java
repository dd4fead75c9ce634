package com.jalnovia.mail.entity;

import unnamed.BaseEntity;

public class GetFlowRequestEntity extends BaseEntity {
	/**
	 * 手机号码
	 */
	private String setPhoneNum;
	
	/**
	 * The field behind these accessors is named setPhoneNum.
	 */
	public String getPhoneNum() {
		return setPhoneNum;
	}

	public void setPhoneNum(String setPhoneNum) {
		this.setPhoneNum = setPhoneNum;
	}

}
