package com.jalnovia.db;

/**
 * A mail folder: the system folders 1 inbox, 2 outbox, 3 sent, 4 drafts, 5 junk, and the user's own
 * folders after them.
 */
public class Folder {
	static final String[] SYSTEM_NAMES = { "收件箱", "发件箱", "已发送", "草稿箱", "垃圾箱" };

	private long id;
	private String name;

	public Folder() {
	}

	Folder(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** This folder set to the system folder of that id; a user folder's id leaves the name empty. */
	public Folder findById(int folderId) {
		id = folderId;
		name = folderId >= 1 && folderId <= SYSTEM_NAMES.length ? SYSTEM_NAMES[folderId - 1] : null;
		return this;
	}
}
