package com.valvalio.openplatform.entity;

/**
 * The app at the push platform: the manifest's meta-data app_key and app_secret.
 */
public class AppInfo {

	private final String appKey;
	private final String appSecret;

	public AppInfo(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}
}
