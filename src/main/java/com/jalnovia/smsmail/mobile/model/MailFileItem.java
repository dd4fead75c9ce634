package com.jalnovia.smsmail.mobile.model;

/** The ring browser's name for a file browser row. */
public class MailFileItem extends FileItem {

	public MailFileItem(String name, String path, String type, String date, String size) {
		super(name, path, type, date, size);
	}
}
