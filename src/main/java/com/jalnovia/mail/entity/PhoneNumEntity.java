/*
 * Holds one phone number as a serializable request body.
 */
package com.jalnovia.mail.entity;

import java.io.Serializable;

/**
 * Request body carrying a phone number.
 */
public class PhoneNumEntity implements Serializable {
	/**
	 * A fixed id keeps earlier serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -8707898349202863445L;

	private String phoneNum;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
