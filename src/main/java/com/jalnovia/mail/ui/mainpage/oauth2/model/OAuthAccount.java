package com.jalnovia.mail.ui.mainpage.oauth2.model;

/**
 * One Gmail sign-in as the UserInfo table keeps it: the address, the access token with its type
 * and lifetime, and the refresh token; id is the row's, 0 before it is saved.
 */
public class OAuthAccount {

	private final int id;
	private final String userEmail;
	private final String accessToken;
	private final String tokenType;
	private final String expiresIn;
	private final String refreshToken;

	public OAuthAccount(int id, String userEmail, String accessToken, String tokenType, String expiresIn,
			String refreshToken) {
		this.id = id;
		this.userEmail = userEmail;
		this.accessToken = accessToken;
		this.tokenType = tokenType;
		this.expiresIn = expiresIn;
		this.refreshToken = refreshToken;
	}

	/** A sign-in not saved yet. */
	public OAuthAccount(String userEmail, String accessToken, String tokenType, String expiresIn,
			String refreshToken) {
		this(0, userEmail, accessToken, tokenType, expiresIn, refreshToken);
	}

	public int getId() {
		return id;
	}

	public String getUserEmail() {
		return userEmail;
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
}
