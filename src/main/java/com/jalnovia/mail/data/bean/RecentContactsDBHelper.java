/*
 * Defines recent_contacts.db with a single recent_contact table holding a name and a mail address
 * per row. onUpgrade is empty, so raising DB_VERSION keeps the existing table and its rows as they
 * are.
 */
package com.jalnovia.mail.data.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentContactsDBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "recent_contacts.db";

	private static int DB_VERSION = 1;
	
	public static final String TABLE_CONTACT = "recent_contact";

	public static final String ROW_CONTACT_NAME = "contact_name";

	public static final String ROW_MAIL_ADDR = "mail_addr";

	public RecentContactsDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT + "(_id integer primary key autoincrement," + ROW_CONTACT_NAME + " varchar," + ROW_MAIL_ADDR + " varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
