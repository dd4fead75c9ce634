package com.jalnovia.mail.ui.mainpage.oauth2;

import com.jalnovia.mail.business.config.ServerHosts;

/**
 * Builds the Google OAuth2 endpoint URLs. Arguments are appended as they are, without URL
 * encoding.
 */
public class GoogleOauthUrls {
	/**
	 * Get the authorize URL for Gmail oauth "authorize"
	 * 
	 * @return String
	 */
	public static String getAuthUrl() {
		// Requests calendar, contacts feed, mail and user info scopes. The out-of-band redirect
		// URI makes Google show the code in the page instead of redirecting.
		String GmailOauthUrl = "https://accounts.google.com/o/oauth2/auth?scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fcalendar+https%3A%2F%2Fwww.google.com%2Fm8%2Ffeeds%2F+https%3A%2F%2Fmail.google.com%2F+https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fuserinfo.email+https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fuserinfo.profile&redirect_uri=urn:ietf:wg:oauth:2.0:oob&response_type=code&client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&";
		return ServerHosts.url(GmailOauthUrl);
	}

	/**
	 * Get the authorize URL for Gmail oauth "get token"
	 * 
	 * @param code
	 *            the authorize code obtained from the result of get auth url
	 * @return String
	 */
	public static String getTokenUrl(String code) {
		// Exchanges the authorization code for tokens. The redirect URI must match the one in the
		// auth URL.
		String GmailOauthTokenUrl = "https://www.googleapis.com/oauth2/v3/token?code="
				+ code
				+ "&client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&redirect_uri=urn:ietf:wg:oauth:2.0:oob&grant_type=authorization_code";
		
		return ServerHosts.url(GmailOauthTokenUrl);
	}

	/**
	 * get the user name and email address for this ID the URL for Gmail oauth
	 * "get token"
	 * 
	 * @param accessToken
	 *            the access token obtained from the result of get token url
	 * @return String
	 */
	public static String getUserInfoUrl(String accessToken) {
		// The access token travels as a query parameter.
		String GmailOauthUserInfoUrl = "https://www.googleapis.com/oauth2/v1/userinfo?access_token="
				+ accessToken;
		return ServerHosts.url(GmailOauthUserInfoUrl);
	}

	/**
	 * refresh the token the URL for Gmail oauth "get token"
	 * 
	 * @param refreshToken
	 *            the refresh token to exchange for a new access token
	 * @return String
	 */
	public static String getRefreshTokenUrl(String refreshToken) {
		// Trades a refresh token for a new access token.
		String refreshTokenUrl = "https://www.googleapis.com/oauth2/v3/token?client_id=YOUR_CLIENT_ID.apps.googleusercontent.com&refresh_token="
				+ refreshToken
				+ "&grant_type=refresh_token";
		return ServerHosts.url(refreshTokenUrl);
	}
}
