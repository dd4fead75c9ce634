/*
 * Describes a start animation as seven Gson-exposed strings: a fromDate and thruDate window, width
 * and height, a url, a deviceType and a version. Every value is kept as text, so any numeric or
 * date use needs parsing by the caller.
 */
package com.jalnovia.mail.business.data.startAnimation;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CheckStartAnimationResponseData implements Serializable {

	@Expose
	private String thruDate;
	
	@Expose
	private String height;
	
	@Expose
	private String fromDate;
	
	@Expose
	private String deviceType;
	
	@Expose
	private String width;
	
	@Expose
	private String url;
	
	@Expose
	private String version;
	
	

	/**
	 * Gson reads and writes the fields directly, so these lowercase-suffixed accessor names do not
	 * affect the JSON keys, which follow the field names.
	 */
	public String getthruDate() {
		return thruDate;
	}

	public void setthruDate(String thruDate) {
		this.thruDate = thruDate;
	}

	public String getheight() {
		return height;
	}

	public void setheight(String height) {
		this.height = height;
	}

	public String getfromDate() {
		return fromDate;
	}

	public void setfromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getdeviceType() {
		return deviceType;
	}

	public void setdeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getwidth() {
		return width;
	}

	public void setwidth(String width) {
		this.width = width;
	}

	public String geturl() {
		return url;
	}

	/**
	 * The parameter is named urls but holds a single string stored in url.
	 */
	public void seturl(String urls) {
		this.url = urls;
	}

	public String getversion() {
		return version;
	}

	public void setversion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Lists all seven fields in declaration order.
		return "CheckStartAnimationResponseData [thruDate=" + thruDate + ", height=" + height + ", fromDate="
				+ fromDate + ", deviceType=" + deviceType + ", width=" + width + ", url=" + url + ", version="
				+ version + "]";
	}
}
