package com.jalnovia.db;

import com.jalnovia.data.EmailInfo;

/** A mail list row as the other folders' lists name it, with the folder a junk mail came from. */
public class MailInfo extends EmailInfo {
	private final int originalFolderId;

	MailInfo(long id, int folderId, int originalFolderId, String subject, String sender, String to,
			long time, boolean read, int priority, int attachmentCount) {
		super(id, folderId, subject, sender, to, time, read, priority, attachmentCount);
		this.originalFolderId = originalFolderId;
	}

	public long getMailId() {
		return getId();
	}

	public int getOriginalFolderId() {
		return originalFolderId;
	}
}
