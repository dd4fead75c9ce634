/*
 * Supplies one fixed username and password to every java.net authentication challenge once
 * installed with Authenticator.setDefault.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class CredentialAuthenticator extends Authenticator {
	String username, password;

	public CredentialAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// A new char array is built on each challenge; password must not be null, or toCharArray
		// throws.
		return new PasswordAuthentication(username, password.toCharArray());
	}
}
