/*
 * Holds a list of ad mail address strings and a motify_time string on top of the code and
 * description inherited from SimpleResponse.
 */
package com.jalnovia.mail.business.data.mail;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AdAddressInfos extends SimpleResponse{
	@Expose
	public List<String> adMailLists;
	@Expose
	public String motify_time;
	
	public List<String> getAdMailLists() {
		return adMailLists;
	}
	public void setAdMailLists(List<String> adMailLists) {
		this.adMailLists = adMailLists;
	}
	public String getMotify_time() {
		return motify_time;
	}
	public void setMotify_time(String motify_time) {
		this.motify_time = motify_time;
	}
	@Override
	public String toString() {
		// Appends the inherited getCode() and getDesc() values so a logged object shows the
		// response status next to the list.
		return "AdAddressInfos [adMailLists=" + adMailLists + ", motify_time=" + motify_time + ", getCode()="
				+ getCode() + ", getDesc()=" + getDesc() + "]";
	}
	private static final long serialVersionUID = -4687592388234888451L;

}
