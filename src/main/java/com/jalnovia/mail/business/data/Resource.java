/*
 * Serializable bean of one resource: its local and server ids, a creation time, a file name, a
 * URL, an int type and an int mark. Every field has a plain getter and setter with no checks, and
 * unset numbers stay 0 while unset strings stay null.
 */
package com.jalnovia.mail.business.data;

import java.io.Serializable;

/**
 * A downloaded resource as ResourceDB stores it.
 */
public class Resource implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java-serialized copies readable across compatible field
	 * changes; changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1188964597160692430L;

	private long resID;
	private long serverID;
	private long createTime;
	private String fileName;
	private String url;
	private int type;
	private int mark;

	public long getResID() {
		return resID;
	}

	public void setResID(long resID) {
		this.resID = resID;
	}

	public long getServerID() {
		return serverID;
	}

	public void setServerID(long serverID) {
		this.serverID = serverID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}
}
