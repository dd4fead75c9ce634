/*
 * Defines mail_contacts.db with two tables: mail_contact holds contact addresses and
 * mail_represent holds account settings. Column names are exposed as constants used by
 * MailContactsDBOperation. Both CREATE statements use IF NOT EXISTS, so onCreate can run again on
 * an existing database. onUpgrade simply reruns it, while iniDBAll first drops both tables so they
 * are rebuilt empty.
 */
package com.jalnovia.mail.data.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MailContactsDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "mail_contacts.db";

	private static int DB_VERSION = 1;
	
	public static final String TABLE_CONTACT = "mail_contact";

	public static final String ROW_CONTACT_NAME = "contact_name";

	public static final String ROW_MAIL_ADDR = "mail_addr";
	
	/**
	 * Stored as integer, and MailContactsDBOperation reads it back with getInt.
	 */
	public static final String ROW_MAIL_SOURCE = "mail_source";
	
	public static final String ROW_MAIL_EXT1 = "mail_ext1";
	
	public static final String ROW_MAIL_EXT2 = "mail_ext2";
	
	public static final String ROW_MAIL_EXT3 = "mail_ext3";
	
	public static final String TABLE_REPRESENT = "mail_represent";
	
	public static final String ROW_REPRESENT_ACCOUNT = "represent_account";
	
	public static final String ROW_REPRESENT_PASSWORD = "account_pwd";
	
	public static final String ROW_REPRESENT_SERVER = "represent_server";
	
	public static final String ROW_REPRESENT_PORT = "represent_port";
	
	public static final String ROW_REPRESENT_SSL = "represent_ssl";
	
	public static final String ROW_REPRESENT_SAVE = "represent_save";
	
	public static final String ROW_REPRESENT_AUTO = "represent_auto";
	
	public static final String ROW_REPRESENT_FLORDER = "florder_id";
	
	/**
	 * Created as an integer column, unlike ext2, which is varchar.
	 */
	public static final String ROW_REPRESENT_EXT1 = "ext1";
	
	public static final String ROW_REPRESENT_EXT2 = "ext2";

	public MailContactsDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT + "(_id integer primary key autoincrement," + ROW_CONTACT_NAME + " varchar," + ROW_MAIL_ADDR + " varchar, " +  ROW_MAIL_SOURCE + " integer, " + ROW_MAIL_EXT1 + " varchar, " + ROW_MAIL_EXT2 + " varchar, " + ROW_MAIL_EXT3 + " varchar )");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REPRESENT + "(_id integer primary key autoincrement," + ROW_REPRESENT_ACCOUNT + " varchar," + ROW_REPRESENT_PASSWORD + " varchar," 
				+ ROW_REPRESENT_SERVER + " varchar," + ROW_REPRESENT_PORT + " varchar,"+ ROW_REPRESENT_SSL + " integer," + ROW_REPRESENT_SAVE + " integer," 
				+ ROW_REPRESENT_AUTO + " integer," + ROW_REPRESENT_FLORDER + " integer ,"+ ROW_REPRESENT_EXT1 + " integer ,"+ ROW_REPRESENT_EXT2 + " varchar )"); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning the IF NOT EXISTS statements adds any missing table but leaves existing tables
		// and their columns unchanged.
		onCreate(db);
	}

	/**
	 * Drops and recreates both tables, discarding every contact and account row.
	 */
	public void iniDBAll() {
		SQLiteDatabase db = getWritableDatabase();
		String sql1 = "drop table if exists " + TABLE_CONTACT;
		db.execSQL(sql1);
		String sql2 = "drop table if exists " + TABLE_REPRESENT;
		db.execSQL(sql2);
		onCreate(db);
	}
}
