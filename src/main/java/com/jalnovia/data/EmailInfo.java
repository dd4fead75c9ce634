/*
 * Holds what one list row shows of a stored mail. Every field is final and set once by the
 * protected constructor, and there are only getters, so an instance never changes after it is
 * built; only this package or a subclass can build one.
 */
package com.jalnovia.data;

/** One row of a mail list: what the list shows of a stored mail. */
public class EmailInfo {
	private final long id;
	/**
	 * The folder the mail sits in; Folder gives ids 1 to 5 to the system folders.
	 */
	private final int folderId;
	private final String subject;
	private final String sender;
	private final String to;
	private final long time;
	private final boolean read;
	private final int priority;
	private final int attachmentCount;

	protected EmailInfo(long id, int folderId, String subject, String sender, String to, long time,
			boolean read, int priority, int attachmentCount) {
		this.id = id;
		this.folderId = folderId;
		this.subject = subject;
		this.sender = sender;
		this.to = to;
		this.time = time;
		this.read = read;
		this.priority = priority;
		this.attachmentCount = attachmentCount;
	}

	public long getId() {
		return id;
	}

	public int getFolderId() {
		return folderId;
	}

	public String getSubject() {
		return subject;
	}

	public String getSender() {
		return sender;
	}

	public String getTo() {
		return to;
	}

	public long getTime() {
		return time;
	}

	public boolean isRead() {
		return read;
	}

	public int getPriority() {
		return priority;
	}

	public int getAttachmentCount() {
		return attachmentCount;
	}
}
