/*
 * Payload of the package-order response: the number's home-area description and a list of
 * ProductsDataEntity items, both read by Gson through @Expose.
 */
package com.jalnovia.mail.business.data.flow;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

/**指定手机号办理开通流量包
 */
public class FlowOrderModelData extends JsonEntity{
	private static final long serialVersionUID = 8466870834309600898L;
	
	@Expose
	private String areaDesc;          //归属地
	@Expose
	private List<ProductsDataEntity> list;
	
	
	public String getAreaDesc() {
		return areaDesc;
	}
	public void setAreaDesc(String areaDesc) {
		this.areaDesc = areaDesc;
	}
	
	
	/**
	 * Returns the stored list itself, which stays null when the response had no list key.
	 */
	public List<ProductsDataEntity> getList() {
		return list;
	}
	public void setList(List<ProductsDataEntity> list) {
		this.list = list;
	}
	
	
	@Override
	public String toString() {
		return "FlowOrderModelData [areaDesc=" + areaDesc + ", list=" + list
				+ "]";
	}
	
}
