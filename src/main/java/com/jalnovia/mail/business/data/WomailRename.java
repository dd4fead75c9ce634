/*
 * Serializable pair that keeps a mail string together with its rename string, with plain getters
 * and setters that validate nothing.
 */
package com.jalnovia.mail.business.data;

import java.io.Serializable;

public class WomailRename implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mail;
	private String rename;

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

}
