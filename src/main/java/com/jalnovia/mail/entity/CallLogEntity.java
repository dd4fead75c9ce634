/*
 * Holds one call-log record as a bean. The name, phone number and call time are strings, and the
 * duration is a number. Each value is read and written through its own getter and setter.
 */
package com.jalnovia.mail.entity;

import com.jalnovia.mail.business.data.login.JsonEntity;

public class CallLogEntity extends JsonEntity {

	/**
	 * 通话记录：姓名
	 */
	private String callLogName;
	/**
	 * 通话记录：电话号码
	 */
	private String callLogPhone;
	/**
	 * 通话记录：通话时间
	 */
	private String callLogTime;
	/**
	 * 通话记录：通话时长
	 */
	private long callLogDuration;
	public String getCallLogName() {
		return callLogName;
	}
	public void setCallLogName(String callLogName) {
		this.callLogName = callLogName;
	}
	public String getCallLogPhone() {
		return callLogPhone;
	}
	public void setCallLogPhone(String callLogPhone) {
		this.callLogPhone = callLogPhone;
	}
	public String getCallLogTime() {
		return callLogTime;
	}
	public void setCallLogTime(String callLogTime) {
		this.callLogTime = callLogTime;
	}
	/**
	 * Returns 0 until setCallLogDuration runs, because the primitive long field starts at zero
	 * rather than null.
	 */
	public long getCallLogDuration() {
		return callLogDuration;
	}
	public void setCallLogDuration(long callLogDuration) {
		this.callLogDuration = callLogDuration;
	}
	
}
