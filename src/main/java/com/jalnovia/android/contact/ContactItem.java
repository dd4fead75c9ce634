/*
 * Plain holder of a contact's id, name and address, filled through its setters and read back
 * through its getters; Serializable, so instances can go through Java serialization.
 */
package com.jalnovia.android.contact;

import java.io.Serializable;

/** A contact's mail address as the contact list shows it. */
public class ContactItem implements Serializable {
	private String id;
	private String name;
	private String email;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
