/*
 * Password reset request that adds an SMS verification code and a new password, both Gson-exposed,
 * to the data inherited from UserPhoneNum.
 */
package com.jalnovia.mail.business.data.reg;

import com.jalnovia.mail.business.data.UserPhoneNum;
import com.google.gson.annotations.Expose;

public class ResetPasswordRequestEntity extends UserPhoneNum {

	private static final long serialVersionUID = -2855804343702059526L;

	@Expose
	private String SMSVerifyCode;

	@Expose
	private String newPassword;

	public ResetPasswordRequestEntity() {

	}

	@Override
	public String toString() {
		// Prints newPassword as stored and omits the inherited fields.
		return "ResetPasswordRequestEntity [SMSVerifyCode=" + SMSVerifyCode
				+ ", newPassword=" + newPassword + "]";
	}

	public String getSMSVerifyCode() {
		return SMSVerifyCode;
	}

	/**
	 * The parameter differs from the field only in case, so the field is assigned without this.
	 */
	public void setSMSVerifyCode(String sMSVerifyCode) {
		SMSVerifyCode = sMSVerifyCode;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
