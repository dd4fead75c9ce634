package com.jalnovia.mail.data.bean;

import java.io.Serializable;

/**
 * A user of the legacy login: the phone number (or mailbox name) and password it logged in with,
 * when the entry was made, and the name of the preferences storage kept for it.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user;
	private String password;
	private long createtime;
	private String DBName;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getDBName() {
		return DBName;
	}

	public void setDBName(String DBName) {
		this.DBName = DBName;
	}
}
