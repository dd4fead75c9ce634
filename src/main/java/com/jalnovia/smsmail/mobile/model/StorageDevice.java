package com.jalnovia.smsmail.mobile.model;

/** A storage place to browse or keep mail in: 5 the phone's memory, 6 the SD card. */
public class StorageDevice {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
