/*
 * Carries four strings for an SMS verification request: phone number, SMS code, partner id and
 * template id, each marked @Expose.
 */
package com.jalnovia.mail.business.data.flow;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FreeflowCode implements Serializable {
	@Expose
	private String phoneNum;// 手机号
	@Expose
	private String SMSVerifyCode;// 短信验证码
	@Expose
	private String partnerId;// 合作伙伴标识
	@Expose
	private String templateId;// 推荐模板标识

	public FreeflowCode(String phoneNum, String sMSVerifyCode,
			String partnerId, String templateId) {
		super();
		this.phoneNum = phoneNum;
		// The parameter name differs from the field only in case, so no this prefix is needed.
		SMSVerifyCode = sMSVerifyCode;
		this.partnerId = partnerId;
		this.templateId = templateId;
	}
	/**
	 * Leaves all four fields null for setters or Gson to fill.
	 */
	public FreeflowCode() {
		super();
	}
	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSMSVerifyCode() {
		return SMSVerifyCode;
	}

	public void setSMSVerifyCode(String sMSVerifyCode) {
		SMSVerifyCode = sMSVerifyCode;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

}
