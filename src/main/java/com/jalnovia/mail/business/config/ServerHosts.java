package com.jalnovia.mail.business.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerHosts {

	/**
	 * The setting that points every server address at this machine: the system property
	 * womail.servers, host:port of the HTTP back end. Unset, the addresses stand as written.
	 */
	public static final String SERVERS_PROPERTY = "womail.servers";

	private static final Pattern ORIGIN = Pattern.compile("^https?://[^/?#]*", Pattern.CASE_INSENSITIVE);

	/**
	 * The address itself, or with the setting on, http://host:port with the address's path and
	 * query.
	 */
	public static String url(String address) {
		String servers = System.getProperty(SERVERS_PROPERTY);
		if (servers == null || address == null) {
			return address;
		}
		Matcher origin = ORIGIN.matcher(address);
		return origin.find() ? "http://" + servers + address.substring(origin.end()) : address;
	}

	/**
	 * The host itself, or with the setting on, the setting's host.
	 */
	public static String host(String host) {
		String servers = System.getProperty(SERVERS_PROPERTY);
		if (servers == null) {
			return host;
		}
		int colon = servers.lastIndexOf(':');
		return colon < 0 ? servers : servers.substring(0, colon);
	}
	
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
			return host("smtp.staging.provider.example");
		} else {
			return host("smtp.provider.example");
		}
	}

	public static final String popHost() {
		if(ServerHosts.testMode) {
			return host("pop.staging.provider.example");
		} else {
			return host("m.pop.provider.example");
		}
	}
	
	public static final String imapHost() {
		if(ServerHosts.testMode) {
			return host("imap.staging.provider.example");
		} else {
			return host("imap.provider.example");
		}
	}
	
}
