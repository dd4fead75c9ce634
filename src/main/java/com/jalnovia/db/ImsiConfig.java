package com.jalnovia.db;

/**
 * The device's settings row: the SIM it was activated with, the mail server, the SMS gateway, the
 * storage place, the quiet times and the password that guards the screens.
 */
public class ImsiConfig {
	private String imsi;
	private String vendor;
	private String password;
	private boolean promptEnabled;
	private String promptTimes;
	private String serverIp;
	private int serverPort;
	private String storagePath;
	private String smsGatewayNumber;

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isPromptEnabled() {
		return promptEnabled;
	}

	public void setPromptEnabled(boolean promptEnabled) {
		this.promptEnabled = promptEnabled;
	}

	public String getPromptTimes() {
		return promptTimes;
	}

	public void setPromptTimes(String promptTimes) {
		this.promptTimes = promptTimes;
	}

	/** The quiet times, "HH:mm-HH:mm;…", while reminders are on. */
	public String getTimeSlots() {
		return promptEnabled ? promptTimes : null;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	/** The folder on the SD card that holds attachments, or null for the phone's memory. */
	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public String getSmsGatewayNumber() {
		return smsGatewayNumber;
	}

	public void setSmsGatewayNumber(String smsGatewayNumber) {
		this.smsGatewayNumber = smsGatewayNumber;
	}
}
