/*
 * Top-level Gson result for the discover page, holding the ad and service sections beside the
 * status fields inherited from SimpleResponse.
 */
package com.jalnovia.mail.business.data.discover;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.google.gson.annotations.Expose;

/**
 * 发现js整体返回对象
 * 
 */

public class DiscoverContent extends SimpleResponse {
	private static final long serialVersionUID = -3016920348791481651L;


	@Expose
	private AdResponseEntity ad_content;    // 特色超实惠
	@Expose
	private AppResponseEntity service_content;

	public AdResponseEntity getAd_content() {
		return ad_content;
	}

	public void setAd_content(AdResponseEntity ad_content) {
		this.ad_content = ad_content;
	}

	public AppResponseEntity getService_content() {
		return service_content;
	}


	public void setService_content(AppResponseEntity service_content) {
		this.service_content = service_content;
	}

	
	/**
	 * Maps "0000" to "0" and returns every other code unchanged, null included, so "0000" gives
	 * "0" and "1001" stays "1001".
	 */
	@Override
	public String getCode() {
		String code = super.getCode();
		return "0000".equals(code) ? "0" : code;
	}

	/**
	 * Prints the mapped code from getCode, so "0000" shows as "0".
	 */
	@Override
	public String toString() {
		return "ContextExpandResponseEntity [ad_content=" + ad_content
				+ ", service_content=" + service_content + ", getRes_code()="
				+ getRes_code() + ", getRes_desc()=" + getRes_desc()
				+ ", getCode()=" + getCode() + ", getDesc()=" + getDesc() + "]";
	}

}
