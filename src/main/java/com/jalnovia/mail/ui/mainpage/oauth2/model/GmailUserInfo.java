package com.jalnovia.mail.ui.mainpage.oauth2.model;

/**
 * The OAuth tokens of one Gmail account, as GmailAccountDao keeps them (id is the row id; 0 for a
 * token not stored yet).
 */
public class GmailUserInfo {

	private int id;
	private final String email;
	private final String accessToken;
	private final String tokenType;
	private final String expiresIn;
	private final String refreshToken;

	public GmailUserInfo(String email, String accessToken, String tokenType, String expiresIn,
			String refreshToken) {
		this(0, email, accessToken, tokenType, expiresIn, refreshToken);
	}

	public GmailUserInfo(int id, String email, String accessToken, String tokenType, String expiresIn,
			String refreshToken) {
		this.id = id;
		this.email = email;
		this.accessToken = accessToken;
		this.tokenType = tokenType;
		this.expiresIn = expiresIn;
		this.refreshToken = refreshToken;
	}

	public int getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	@Override
	public String toString() {
		return "GmailUserInfo [id=" + id + ", email=" + email + "]";
	}
}
