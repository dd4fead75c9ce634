package com.jalnovia.mail;

import java.io.File;

/**
 * An attachment: a file of the phone that a new mail takes along (local, its name is its path), or
 * a part of a received mail on the server that is downloaded on demand.
 */
public class MailAttachment {
	private long id;
	private long mailId;
	private String name;
	private int size;
	private String filePath;
	private boolean local;
	private boolean downloaded;
	private int part;

	public MailAttachment() {
	}

	/** A file of the phone to send. */
	public MailAttachment(File file) {
		name = file.getPath();
		filePath = file.getPath();
		size = (int) file.length();
		local = true;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMailId() {
		return mailId;
	}

	public void setMailId(long mailId) {
		this.mailId = mailId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/** The attachment's place among the received mail's parts. */
	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	/** Whether the phone's file is still there. */
	public boolean exists() {
		return filePath != null && new File(filePath).exists();
	}

	/** The size of the phone's file now. */
	public int getLocalSize() {
		return filePath == null ? 0 : (int) new File(filePath).length();
	}
}
