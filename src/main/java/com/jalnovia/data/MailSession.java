/*
 * A plain mutable holder with no checks; unset fields stay null, 0 or false. ConfigManager stores
 * each field in a column of the mail row, from as sender and to as recipients, and MailMessage
 * forwards its address, subject, flag and attachment-count accessors here.
 */
package com.jalnovia.data;

/** A mail's header: its addresses, subject, flags and the mail a forward refers to. */
public class MailSession {
	private String from;
	private String to;
	private String cc;
	private String bcc;
	private String subject;
	private int passFlag;
	/**
	 * Stored as 1 or 0 in the mail row.
	 */
	private boolean forward;
	private String reference;
	private int attachmentCount;
	private long time;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getPassFlag() {
		return passFlag;
	}

	public void setPassFlag(int passFlag) {
		this.passFlag = passFlag;
	}

	public boolean isForward() {
		return forward;
	}

	public void setForward(boolean forward) {
		this.forward = forward;
	}

	/** The server's id (UID in its inbox) of the mail that this one forwards. */
	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public int getAttachmentCount() {
		return attachmentCount;
	}

	public void setAttachmentCount(int attachmentCount) {
		this.attachmentCount = attachmentCount;
	}

	/**
	 * ConfigManager writes the message's own time, not this one; getMail fills both from the same
	 * column, so they match only after a load.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
