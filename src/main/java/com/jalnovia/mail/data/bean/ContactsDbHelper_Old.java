/*
 * Creates the local_contact table in local_contact.db at version 1. An upgrade drops the table and
 * recreates it empty, so the rows kept there are lost whenever DATABASE_VERSION rises.
 */
package com.jalnovia.mail.data.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the local_contact table that ContactsDbOperation_Old fills from the address
 * book.
 */
public class ContactsDbHelper_Old extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "local_contact.db";
	/**
	 * Raising this runs onUpgrade on devices that already have the database.
	 */
	private static final int DATABASE_VERSION = 1;

	public ContactsDbHelper_Old(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE local_contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_name TEXT, mail_addr TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS local_contact");
		onCreate(db);
	}
}
