/*
 * Holds the database names and versions; WoMailDbHelper opens DATABASE_NAME at DATABASE_VERSION.
 */
package com.jalnovia.mail.business.data.db;

public final class WoMailDbSchema {
	
	public static final String DATABASE_NAME = "womail.db";
	public static final String ACCOUNT_DATABASE_NAME = "womail_";
	public static final int DATABASE_VERSION = 2;
	public static final int ACCOUNT_DATABASE_VERSION = 1;	
}
