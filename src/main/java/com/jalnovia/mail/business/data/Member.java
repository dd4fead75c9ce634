/*
 * Serializable bean tying one contact to one group: its own row id, the group's id, the contact's
 * id as a string, and an address. Nothing here checks that groupId matches any Group, and all four
 * fields have plain setters.
 */
package com.jalnovia.mail.business.data;

import java.io.Serializable;

/**
 * A contact's membership in a group.
 */
public class Member implements Serializable {
	private static final long serialVersionUID = -892723338049442008L;

	private long id;
	private long groupId;
	private String contactId;
	private String address;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
