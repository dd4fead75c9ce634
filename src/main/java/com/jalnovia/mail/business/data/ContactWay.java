/*
 * Serializable bean for one way of reaching a contact, linked to its Contact through the contactID
 * string and carrying a type code, regType, a name and a value; setters store whatever they are
 * given without checks.
 */
package com.jalnovia.mail.business.data;

import java.io.Serializable;

/**
 * 联系人方式对象描述 每个联系人可以有多种联系方式 电话，邮箱等
 */
public class ContactWay implements Serializable {
	/**
	 * Keep unchanged so that ContactWay objects serialized earlier, including those inside a
	 * serialized Contact's list, can still be read.
	 */
	private static final long serialVersionUID = -6135719895585951095L;
	/**
	 * The only type code declared here; compare getType() against it to find phone entries.
	 */
	public static final int type_phone = 2;
	private long contactWayID; 
	private String contactID; 
	private int regType; 	
	private int type; 		
	private String name;
	private String value; 	

	public long getContactWayID() {
		return contactWayID;
	}

	public void setContactWayID(long contactWayID) {
		this.contactWayID = contactWayID;
	}

	public String getContactID() {
		return contactID;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public int getRegType() {
		return regType;
	}

	public void setRegType(int regType) {
		this.regType = regType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Fields print in declaration order with null strings shown as null, e.g. " [ contactWayID=5 ,
	 * contactID=c1 , regType=0 , type=2 , name=null , value=x]"; there is no space before the
	 * closing bracket.
	 */
	public String toString() {
		StringBuffer sBuff = new StringBuffer();
		sBuff.append(" [ ");
		sBuff.append("contactWayID=" + contactWayID).append(" , ");
		sBuff.append("contactID=" + contactID).append(" , ");
		sBuff.append("regType=" + regType).append(" , ");
		sBuff.append("type=" + type).append(" , ");
		sBuff.append("name=" + name).append(" , ");
		sBuff.append("value=" + value);
		sBuff.append("]");
		return sBuff.toString();
	}

	public static String getVERInfo() {
		return "$Date$,$Author$,$Revision$";
	}

}
