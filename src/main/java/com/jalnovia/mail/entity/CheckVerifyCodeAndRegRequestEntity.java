package com.jalnovia.mail.entity;

/**
 * Request body of checkVerifyCodeAndReg: the number, the SMS code sent to it and the new mailbox's
 * password.
 */
public class CheckVerifyCodeAndRegRequestEntity extends PhoneNumEntity {
	private static final long serialVersionUID = 3212468031279855041L;

	/**
	 * 短信验证码
	 */
	private String verifyCode;
	/**
	 * 密码
	 */
	private String passWd;

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getPassWd() {
		return passWd;
	}

	public void setPassWd(String passWd) {
		this.passWd = passWd;
	}
}
