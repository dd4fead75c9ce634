package com.jalnovia.db;

/**
 * A failure of the mail database. Unchecked: the screens catch it around each use of the store.
 */
public class ConfigException extends RuntimeException {

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
