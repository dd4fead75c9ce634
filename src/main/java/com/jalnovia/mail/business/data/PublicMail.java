package com.jalnovia.mail.business.data;

/**
 * A public (service) mailbox from res/xml/public_emails.xml: its id, name, address, the drawable
 * that stands for it and its category.
 */
public class PublicMail {

	private String id;
	private String name;
	private String address;
	private int src;
	private long categoryId;
	private String categoryName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getSrc() {
		return src;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
