package com.welverex.push.config;

import android.os.Environment;

import java.util.Locale;

/**
 * The SDK's settings: its debug and encryption switches, where it keeps its settings file, and the
 * keys of its ciphers. Its servers' addresses go through the app's servers setting (ServerHosts).
 */
public class BaseInfo {

	/** Log output of the SDK (off in a release). */
	public static final boolean debug = false;

	public static final boolean DEBUG = debug;

	/** Whether request parameters are sent encrypted (EncryptUtils). */
	public static final boolean encrypt = false;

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
