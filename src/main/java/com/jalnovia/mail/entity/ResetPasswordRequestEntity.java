/*
 * Extends PhoneNumEntity with the SMS verification code and the new password for a password-reset
 * request, both stored as plain strings.
 */
package com.jalnovia.mail.entity;

public class ResetPasswordRequestEntity extends PhoneNumEntity{

	/**
	 * 短信验证码
	 */
	private String SMSVerifyCode;
	/**
	 * 新密码
	 */
	private String newPassword;
	/**
	 * get SMSVerifyCode
	 */
	public String getSMSVerifyCode() {
		return SMSVerifyCode;
	}
	/**
	 * set SMSVerifyCode
	 */
	public void setSMSVerifyCode(String sMSVerifyCode) {
		// Assigns without this because the field SMSVerifyCode and the parameter sMSVerifyCode
		// differ in case.
		SMSVerifyCode = sMSVerifyCode;
	}
	/**
	 * get newPassword
	 */
	public String getNewPassword() {
		return newPassword;
	}
	/**
	 * set newPassword
	 */
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	

}
