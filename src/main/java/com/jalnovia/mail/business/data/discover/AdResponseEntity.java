/*
 * Pairs a type string with a list of AdEntity items, both marked @Expose for Gson. addAppEntity
 * builds one AdEntity from six strings and appends it. toString embeds each item's own toString.
 */
package com.jalnovia.mail.business.data.discover;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 特色超实惠响应实体
 *
 */
public class AdResponseEntity  extends JsonEntity{
	private static final long serialVersionUID = -8916767630239142765L;
	
	@Expose
	private ArrayList<AdEntity> adList;
	@Expose
	private String type;
	
	
	public ArrayList<AdEntity> getAdList() {
		return adList;
	}
	public void setAdList(ArrayList<AdEntity> adList) {
		this.adList = adList;
	}
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	/**
	 * adType comes before adUrl in the parameters, so two swapped strings would still compile;
	 * each call adds one item, with no duplicate check.
	 */
	public void addAppEntity(String adName, String adPer, String adPhoto,
			String adPid, String adType, String adUrl) {
		// Gson leaves adList null when the key is absent, so the list is created on first use.
		if(adList == null) {
			adList = new ArrayList<AdEntity>(); 
		}
		
		AdEntity adEntity = new AdEntity();
		adEntity.setAdName(adName);
		adEntity.setAdPer(adPer);
		adEntity.setAdPhoto(adPhoto);
		adEntity.setAdPid(adPid); 
		adEntity.setAdType(adType);
		adEntity.setAdUrl(adUrl);
		
		
		adList.add(adEntity); 
		
	}
	@Override
	public String toString() {
		return "AdResponseEntity [type=" + type + ", adList="
				+ adList + "]";
	}
	
	
}
