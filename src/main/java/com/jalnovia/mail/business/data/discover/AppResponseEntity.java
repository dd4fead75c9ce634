/*
 * Holds a type string and a list of ServiceEntity items, both Gson-exposed. addAppEntity fills a
 * new ServiceEntity from six strings and appends it, so serviceStyle and serviceModel stay null on
 * items built this way. getServiceList returns the list object itself, so a caller that changes it
 * changes this response.
 */
package com.jalnovia.mail.business.data.discover;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 精彩应用响应实体
 */
public class AppResponseEntity  extends JsonEntity { 

	private static final long serialVersionUID = -5438128671157673587L;
	
	@Expose
	private String type;
	@Expose
	private ArrayList<ServiceEntity> serviceList;	 //服务列表
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	public ArrayList<ServiceEntity> getServiceList() {
		return serviceList;
	}
	public void setServiceList(ArrayList<ServiceEntity> serviceList) {
		this.serviceList = serviceList;
	}
	
	/**
	 * Creates the list on first use and appends one ServiceEntity per call, with no duplicate check.
	 * serviceType comes before serviceUrl, so two swapped strings would still compile.
	 */
	public void addAppEntity(String serviceName, String servicePer,
			String servicePhoto, String servicePid, String serviceType,
			String serviceUrl) {
		if(serviceList == null){
			serviceList = new ArrayList<ServiceEntity>();
		}
		ServiceEntity appEntity = new ServiceEntity();
		appEntity.setServiceName(serviceName);  
		appEntity.setServicePer(servicePer);  
		appEntity.setServicePhoto(servicePhoto);  
		appEntity.setServicePid(servicePid);  
		appEntity.setServiceType(serviceType);
		appEntity.setServiceUrl(serviceUrl);
		
		serviceList.add(appEntity);
	}
	/**
	 * Each list item prints through ServiceEntity.toString, so all eight of its fields show, nulls
	 * included.
	 */
	@Override
	public String toString() {
		return "AppResponseEntity [type=" + type + ", serviceList=" + serviceList
				+ "]";
	}
	
	
}
