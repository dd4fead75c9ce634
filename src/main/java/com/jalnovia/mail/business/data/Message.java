/*
 * Serializable bean for one message: numeric local, group and server IDs, the mobile string, flag,
 * send and read states, timestamp, text, content type, location text and an attachment resource
 * ID. Setters store values unchecked. With no explicit serialVersionUID, the serialization runtime
 * derives one from the class shape, so adding, removing or retyping a field makes earlier
 * serialized Messages unreadable.
 */
package com.jalnovia.mail.business.data;

import java.io.Serializable;

/**
 * 消息实体定义
 */
public class Message implements Serializable{

	/**
	 * All IDs are long and default to 0 until set, so 0 cannot be told apart from an unset ID
	 * here.
	 */
	private long msgID;	
	private long msgGroupID; 	
	private long msgServerID; 		
	private String mobile; 		 
	private int flag; 			 
	private int sendState;
	/**
	 * Stored as a raw long; nothing in this class converts or checks it.
	 */
	private long date; 		 
	private int isReaded;
	private String msgText;
	private int contentType; 	
	private String locationInfo; 
	private long attachResID;
	
	public long getMsgID() {
		return msgID;
	}

	public void setMsgID(long msgID) {
		this.msgID = msgID;
	}

	public long getMsgGroupID() {
		return msgGroupID;
	}

	public void setMsgGroupID(long msgGroupID) {
		this.msgGroupID = msgGroupID;
	}

	public long getMsgServerID() {
		return msgServerID;
	}

	public void setMsgServerID(long msgServerID) {
		this.msgServerID = msgServerID;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(String locationInfo) {
		this.locationInfo = locationInfo;
	}

	public long getAttachResID() {
		return attachResID;
	}

	public void setAttachResID(long attachResID) {
		this.attachResID = attachResID;
	}
	
	/**
	 * Appends every field in declaration order separated by " , ", e.g. " [ msgID=1 , msgGroupID=2
	 * , ... , attachResID=0]"; null strings such as msgText print as null, and message text is
	 * included in full.
	 */
	public String toString(){
		StringBuffer sBuff = new StringBuffer();
		sBuff.append(" [ ");
		sBuff.append("msgID=" + msgID).append(" , ");
		sBuff.append("msgGroupID=" + msgGroupID).append(" , ");
		sBuff.append("msgServerID=" + msgServerID).append(" , ");
		sBuff.append("mobile=" + mobile).append(" , ");
		sBuff.append("flag=" + flag).append(" , ");
		sBuff.append("sendState=" + sendState).append(" , ");
		sBuff.append("date=" + date).append(" , ");
		sBuff.append("isReaded=" + isReaded).append(" , ");
		sBuff.append("msgText=" + msgText).append(" , ");
		sBuff.append("contentType=" + contentType).append(" , ");
		sBuff.append("locationInfo=" + locationInfo).append(" , ");
		sBuff.append("attachResID=" + attachResID);
		sBuff.append("]");
		
		return sBuff.toString();
	}
}
