/*
 * Extends the mailbox-settings entity with a timer ID and a toString that lists the timer ID
 * alongside each inherited getter value.
 */
package com.jalnovia.mail.entity;

import java.io.Serializable;

public class MailRepresentDeleteEntity extends MailRepresentsEntity implements
		Serializable {
	
	/**
	 * 定时消息id
	 */
	private String timerID;

	/**
	 * get timerID
	 */
	public String getTimerID() {
		return timerID;
	}

	/**
	 * set timerID
	 */
	public void setTimerID(String timerID) {
		this.timerID = timerID;
	}

	@Override
	public String toString() {
		// Ends by calling super.toString, so the output nests whatever the parent hierarchy
		// prints.
		return "MailRepresentDeleteEntity [timerID=" + timerID + ", getFid()="
				+ getFid() + ", getPhoneNum()=" + getPhoneNum()
				+ ", getPopPassword()=" + getPopPassword() + ", getPopPort()="
				+ getPopPort() + ", getPopServer()=" + getPopServer()
				+ ", getPopUser()=" + getPopUser() + ", getIsSSL()="
				+ getIsSSL() + ", getPopEnable()=" + getPopEnable()
				+ ", getProxyid()=" + getProxyid() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	
	
}
