/*
 * Holds one ad item as six strings with getters and setters. Each field carries @Expose, so a Gson
 * instance that requires that annotation reads and writes all six. AdResponseEntity builds these
 * items and keeps them in its list.
 */
package com.jalnovia.mail.business.data.discover;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.google.gson.annotations.Expose;

/**
 * 特色超实惠实体
 *
 */
public class AdEntity extends JsonEntity{

	private static final long serialVersionUID = -6595438259210396712L;
	
	
	@Expose
	private String adName;
	@Expose
	private String adPer;
	@Expose
	private String adPhoto;
	@Expose
	private String adPid;
	@Expose
	private String adUrl;
	@Expose
	private String adType;
	
	/**
	 * Prints all six fields in declaration order, and a null field prints as the text null.
	 */
	@Override
	public String toString() {
		return "AdEntity [adName=" + adName + ", adPer=" + adPer
				+ ", adPhoto=" + adPhoto + ", adPid=" + adPid + ", adUrl="
				+ adUrl + ", adType=" + adType + "]";
	}
	
	public String getAdName() {
		return adName;
	}
	public void setAdName(String adName) {
		this.adName = adName;
	}
	public String getAdPer() {
		return adPer;
	}
	public void setAdPer(String adPer) {
		this.adPer = adPer;
	}
	public String getAdPhoto() {
		return adPhoto;
	}
	public void setAdPhoto(String adPhoto) {
		this.adPhoto = adPhoto;
	}
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public String getAdUrl() {
		return adUrl;
	}
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdPid() {
		return adPid;
	}

	public void setAdPid(String adPid) {
		this.adPid = adPid;
	}

}
