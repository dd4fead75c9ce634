/*
 * Gson request body extending JsonEntity. All five exposed fields are strings, including
 * appVersionCode, and only modelname can be read back. Fields left unset stay null.
 */
package com.jalnovia.mail.business.data.discover;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.google.gson.annotations.Expose;

/**
 * Request body of getAdAndSerInfo (discover content): the client's version and channel, the
 * module asked for and the user's number.
 */
public class AppRequestEntity extends JsonEntity {
	private static final long serialVersionUID = 3319187464208764501L;

	@Expose
	private String appVersion;
	@Expose
	private String appVersionCode;
	/**
	 * Gson writes the field name as the key, so the spelling chanelCode is what the server
	 * receives, and renaming the field changes the request.
	 */
	@Expose
	private String chanelCode;
	@Expose
	private String modelname;
	@Expose
	private String phoneNum;

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public void setChanelCode(String chanelCode) {
		this.chanelCode = chanelCode;
	}

	public String getModelname() {
		return modelname;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
