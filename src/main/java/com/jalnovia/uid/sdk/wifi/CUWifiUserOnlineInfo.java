/*
 * Holds a user's online session details: logout URL, online id and access server name, each
 * defaulting to "" until set.
 */
package com.jalnovia.uid.sdk.wifi;

/******************************
 * AAA服务器返回的用户在线信息
 * 
 */
public class CUWifiUserOnlineInfo {
	private String logoutUrl = "";
	private String userOnlineId = "";
	private String basName = ""; // BRAS - Broadband Remote Access Server (宽带远程接入服务器)

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public void setLogoutUrl(String logoutUrl) {
		this.logoutUrl = logoutUrl;
	}

	public String getUserOnlineId() {
		return userOnlineId;
	}

	public void setUserOnlineId(String userOnlineId) {
		this.userOnlineId = userOnlineId;
	}

	public String getBasName() {
		return basName;
	}

	public void setBasName(String basName) {
		this.basName = basName;
	}

}
