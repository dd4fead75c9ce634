package com.jalnovia.smsmail.mobile.model;

/**
 * A row of a file browser: a file or folder with its date and size, or a way up (type "b1" to the
 * device's root, "b2" to the parent folder).
 */
public class FileItem {
	private final String name;
	private final String path;
	private final String type;
	private final String date;
	private final String size;

	public FileItem(String name, String path, String type, String date, String size) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.date = date;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public String getSize() {
		return size;
	}
}
