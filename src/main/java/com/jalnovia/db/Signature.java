package com.jalnovia.db;

/** The signature that new mails get. */
public class Signature {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
