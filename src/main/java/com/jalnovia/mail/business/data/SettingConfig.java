/*
 * Holds server-supplied settings as raw strings marked @Expose for Gson, and exposes them as typed
 * values. Boolean getters return true only for the exact string "true", so null, "TRUE" or "1" all
 * read as false. The upload interval getter parses its string and falls back to
 * ServerHosts.cacheHours when the string is empty or not a plain integer.
 */
package com.jalnovia.mail.business.data;

import android.text.TextUtils;

import com.jalnovia.mail.business.config.ServerHosts;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 配置类
 */
public class SettingConfig implements Serializable{
	private static final long serialVersionUID = -7378370821582072223L;
	/**
	 * equals is called on this constant rather than on the field, so a null field simply compares
	 * false instead of throwing.
	 */
	private static final String Enable = "true";

	/** 本地联系人更新时间 */
	@Expose
	private String LoacluseTime;
	/** 是否使用本地邮件签名信息 */
	@Expose
	private String isUseLocalMailSetting;
	/** 是否可使用无线推送 */
	@Expose
	private String isUsePushWithoutPhone;
	/** 是否可使用非本机号登录 */
	@Expose
	private String isConnectWithoutPhone;
	/** 已读日志上传时间间隔 */
	@Expose
	private String markUploadTime;

	public String getLoacluseTime() {
		return LoacluseTime;
	}

	public void setLoacluseTime(String loacluseTime) {
		LoacluseTime = loacluseTime;
	}

	public boolean isUseLocalMailSetting() {
		return Enable.equals(isUseLocalMailSetting);
	}

	public void setIsUseLocalMailSetting(String isUseLocalMailSetting) {
		this.isUseLocalMailSetting = isUseLocalMailSetting;
	}

	public boolean isUsePushWithoutPhone() {
		return Enable.equals(isUsePushWithoutPhone);
	}

	public void setIsUsePushWithoutPhone(String isUsePushWithoutPhone) {
		this.isUsePushWithoutPhone = isUsePushWithoutPhone;
	}

	public boolean isConnectWithoutPhone() {
		return Enable.equals(isConnectWithoutPhone);
	}

	public void setIsConnectWithoutPhone(String isConnectWithoutPhone) {
		this.isConnectWithoutPhone = isConnectWithoutPhone;
	}

	/**
	 * Starts from the default and overwrites it only on a successful parse: "12" gives 12, null or
	 * "" keep the default, and "abc" or " 12" throw NumberFormatException, which is caught,
	 * printed, and leaves the default in place.
	 */
	public int getMarkUploadTime() {
		int time = ServerHosts.cacheHours;
		try {
			if (!TextUtils.isEmpty(markUploadTime))
				time = Integer.valueOf(markUploadTime);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return time;
	}

	public void setMarkUploadTime(String markUploadTime) {
		this.markUploadTime = markUploadTime;
	}

	@Override
	public String toString() {
		// Reports only the two connection flags under the label PushConfig; the other three fields
		// are left out.
		return "PushConfig [isUsePushWithoutPhone=" + isUsePushWithoutPhone + ", isConnectWithoutPhone="
				+ isConnectWithoutPhone + "]";
	}

}
