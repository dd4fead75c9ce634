/*
 * Wraps a MailSession header with the parts the header lacks: body, attachment list, row id,
 * folder, status, UID, read flag, priority and time. The address, subject, flag, reference and
 * attachment-count accessors forward to the header, so the header is where those values live.
 * ConfigManager fills an instance from a mail row in getMail, and writes one back through
 * insertMail and updateMail.
 */
package com.jalnovia.data;

import com.jalnovia.mail.MailAttachment;

import java.util.ArrayList;
import java.util.List;

/** A stored mail: its header, body, attachments and place in the folders. */
public class MailMessage {
	/**
	 * Never replaced; every forwarding accessor below reads or writes it, so it must not be null.
	 */
	private final MailSession header;
	private String content;
	private List attachments;
	/**
	 * 0 until ConfigManager.insertMail or getMail sets the row id.
	 */
	private long id;
	private int folderId;
	private int status;
	private String uid;
	private boolean read;
	private int priority;
	private long time;

	public MailMessage(MailSession header, String content) {
		// Starts with an empty, mutable list, so attachments can be added before the mail is
		// stored.
		this(header, content, new ArrayList());
	}

	public MailMessage(MailSession header, String content, List attachments) {
		this.header = header;
		this.content = content;
		this.attachments = attachments;
	}

	public MailSession getHeader() {
		return header;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getFolderId() {
		return folderId;
	}

	/**
	 * Same value as getFolderId.
	 */
	public int getFolder() {
		return folderId;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The server's UID of a received mail. */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/** 1 for an important mail. */
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** The MailAttachment list. */
	public List getAttachments() {
		return attachments;
	}

	public void setAttachments(List attachments) {
		this.attachments = attachments;
	}

	/**
	 * Reads the header's count, not the size of the attachment list; the two can differ until
	 * setAttachmentCount is called.
	 */
	public int getAttachmentCount() {
		return header.getAttachmentCount();
	}

	public void setAttachmentCount(int count) {
		header.setAttachmentCount(count);
	}

	public String getFrom() {
		return header.getFrom();
	}

	/**
	 * Same value as getFrom.
	 */
	public String getSender() {
		return header.getFrom();
	}

	public String getTo() {
		return header.getTo();
	}

	public void setTo(String to) {
		header.setTo(to);
	}

	public String getCc() {
		return header.getCc();
	}

	public void setCc(String cc) {
		header.setCc(cc);
	}

	public String getBcc() {
		return header.getBcc();
	}

	public void setBcc(String bcc) {
		header.setBcc(bcc);
	}

	public String getSubject() {
		return header.getSubject();
	}

	public int getPassFlag() {
		return header.getPassFlag();
	}

	public String getReference() {
		return header.getReference();
	}
}
