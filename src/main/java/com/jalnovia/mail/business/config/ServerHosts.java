package com.jalnovia.mail.business.config;

public class ServerHosts {
	
	public static  boolean testMode = false;  

	public static  boolean useSsl = true;
	
	public static  int pageSize = 20;
	
	public static  boolean enableLogs = true;
	
	public static  boolean useLegacyApi = false;

	public static  boolean enableRetry = true;
	
	public static  boolean enableCache = true;  

	public static  int cacheHours = 1;
	
	public static final String smtpHost() {
		if(ServerHosts.testMode) { 
			return "smtp.staging.provider.example";
		} else {
			return "smtp.provider.example";
		}
	}

	public static final String popHost() {
		if(ServerHosts.testMode) {
			return "pop.staging.provider.example";
		} else {
			return "m.pop.provider.example";
		}
	}
	
	public static final String imapHost() {
		if(ServerHosts.testMode) {
			return "imap.staging.provider.example";
		} else {
			return "imap.provider.example";
		}
	}
	
}
