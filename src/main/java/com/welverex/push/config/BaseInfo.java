package com.welverex.push.config;

import android.os.Environment;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's settings: its debug and encryption switches, where it keeps its settings file, and the
 * keys of its ciphers. The system property womail.servers (host:port) points the SDK's servers at
 * that machine: an HTTP(S) address goes to http://host:port keeping its path, a push server's host
 * to that host.
 */
public class BaseInfo {

	public static final String SERVERS_PROPERTY = "womail.servers";

	private static final Pattern ORIGIN = Pattern.compile("^https?://[^/?#]*", Pattern.CASE_INSENSITIVE);

	/** Log output of the SDK (off in a release). */
	public static final boolean debug = false;

	public static final boolean DEBUG = debug;

	/** Whether request parameters are sent encrypted (EncryptUtils). */
	public static final boolean encrypt = false;

	public static String url(String address) {
		String servers = System.getProperty(SERVERS_PROPERTY);
		if (servers == null || address == null) {
			return address;
		}
		Matcher origin = ORIGIN.matcher(address);
		return origin.find() ? "http://" + servers + address.substring(origin.end()) : address;
	}

	public static String host(String host) {
		String servers = System.getProperty(SERVERS_PROPERTY);
		if (servers == null) {
			return host;
		}
		int colon = servers.lastIndexOf(':');
		return colon < 0 ? servers : servers.substring(0, colon);
	}

	/** The settings file (XmlFileStore) and its keys. */
	public enum ConfigKeys {
		FILE_PATH(Environment.getExternalStorageDirectory().getPath() + "/welverex/push"),
		FILE_NAME("push_config.xml"),
		/** host:port of the push server that the address server gave last. */
		KEY_SERURL("serverUrl");

		private final String value;

		ConfigKeys(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/** The SDK's cipher keys, each made of parts. */
	public enum CipherKeys {
		AES;

		/** Part index of the key: 16 characters (an AES-128 key) built from the cipher's name and the index. */
		public String getKeyPart(int index) {
			return String.format(Locale.US, "%-16s", name().toLowerCase(Locale.US) + ".part." + index).replace(' ', '0');
		}
	}
}
