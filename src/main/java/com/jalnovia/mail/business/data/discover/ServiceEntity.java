/*
 * Holds one service entry as eight private strings with getters and setters.
 * AppResponseEntity.addAppEntity fills six of them, and style and model are filled only through
 * their own setters. The class declares Parcelable, and describeContents reports no special
 * contents.
 */
package com.jalnovia.mail.business.data.discover;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovia.mail.business.data.login.JsonEntity;

/**
 * 精彩应用实体
 */
public class ServiceEntity extends JsonEntity implements Parcelable { 
	
	private static final long serialVersionUID = 1L;
	private String serviceName;	
	private String servicePer;	
	private String servicePhoto;	
	private String servicePid;		
 	private String serviceUrl;
 	private String serviceType;

 	
	/**
	 * addAppEntity never sets these two, so entries built there keep them null until a setter
	 * runs.
	 */
	private String serviceStyle;
	private String serviceModel;
	
	
	public String getServiceStyle() {
		return serviceStyle;
	}
	public void setServiceStyle(String serviceStyle) {
		this.serviceStyle = serviceStyle;
	}
	public String getServiceModel() {
		return serviceModel;
	}
	public void setServiceModel(String serviceModel) {
		this.serviceModel = serviceModel;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getServicePhoto() {
		return servicePhoto;
	}
	public void setServicePhoto(String servicePhoto) {
		this.servicePhoto = servicePhoto;
	}  
	public String getServiceUrl() {
		return serviceUrl;
	}
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
	public String getServicePer() {
		return servicePer;
	}
	public void setServicePer(String servicePer) {
		this.servicePer = servicePer;
	}
	public String getServicePid() {
		return servicePid;
	}
	public void setServicePid(String servicePid) {
		this.servicePid = servicePid;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}  
	
	/**
	 * Returning 0 tells the Parcelable framework that no file descriptors are among the contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	/**
	 * Prints all eight fields in declaration order, and null fields appear as null.
	 */
	@Override
	public String toString() {
		return "ServiceEntity [serviceName=" + serviceName + ", servicePer="
				+ servicePer + ", servicePhoto=" + servicePhoto + ", servicePid="
				+ servicePid + ", serviceUrl=" + serviceUrl + ", serviceType="
				+ serviceType + ", serviceStyle=" + serviceStyle
				+ ", serviceModel=" + serviceModel + "]";
	}
 
	 
}
