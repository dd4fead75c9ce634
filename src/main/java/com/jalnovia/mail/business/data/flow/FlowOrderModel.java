/*
 * Response for ordering a data package for a given phone number: a status, a description and a
 * FlowOrderModelData payload, all Gson-exposed. It meets IError through getDesc and getCode.
 */
package com.jalnovia.mail.business.data.flow;

import com.jalnovia.mail.business.data.IError;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**指定手机号办理开通流量包返回信息实体
 */
public class FlowOrderModel implements IError,Serializable{

	private static final long serialVersionUID = 1321238206773406292L;
	
	@Expose
	private String status;         //简单响应码
	@Expose
	private String desc;           //响应描述
	@Expose
	private FlowOrderModelData data; 
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	@Override
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public FlowOrderModelData getData() {
		return data;
	}
	public void setData(FlowOrderModelData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "FlowOrderModel [status=" + status + ", desc=" + desc
				+ ", data=" + data + "]";
	}
	/**
	 * Both "0000" and "1" map to "0". Any other status is returned as it is, null included, so "2"
	 * stays "2".
	 */
	@Override
	public String getCode() {
		if ("0000".equals(this.status)) {
			return "0";
		}else if("1".equals(this.status)){
			return "0";
		}else {
			return this.status;
		}
	}
	
}
