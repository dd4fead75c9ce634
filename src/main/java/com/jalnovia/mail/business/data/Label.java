/*
 * Serializable pairing of one numeric labelID with the list of contact ID strings filed under it.
 */
package com.jalnovia.mail.business.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * contacttag表	
 * 用于保存标签下的联系人
 */
public class Label implements Serializable{
	private static final long serialVersionUID = 8192800520013412858L;

	private long labelID;
	/**
	 * Starts empty; the getter returns this same list, so adding to it changes the Label, while
	 * setContactList(null) leaves it null.
	 */
	private ArrayList<String> contactList = new ArrayList<String>();

	public ArrayList<String> getContactList() {
		return contactList;
	}

	public void setContactList(ArrayList<String> contactList) {
		this.contactList = contactList;
	}

	public long getLabelID() {
		return labelID;
	}

	public void setLabelID(long labelID) {
		this.labelID = labelID;
	}

	@Override
	public String toString() {
		return "Label [contactList=" + contactList + ", labelID=" + labelID
				+ "]";
	}
	
	
	
}
