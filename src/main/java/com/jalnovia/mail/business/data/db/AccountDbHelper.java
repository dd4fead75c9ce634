/*
 * Opens a SQLite database file per user, named from the user name, and creates the message_t and
 * resource_t tables the first time the file is created. The upgrade handler drops the message,
 * resource, contact and contact-way tables and then recreates only what onCreate builds.
 */
package com.jalnovia.mail.business.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {

	public AccountDbHelper(Context context, String userName) {
		// The file name comes straight from the user name, so "alice" opens womail_alice.db at
		// schema version 1; each user name gets its own file.
		super(context, "womail_"+userName+".db", null, 1);
	}

    @Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message_t (id INTEGER primary key, group_id INTEGER, msg_server_id INTEGER, mobile text, flag INTEGER, send_state INTEGER, date INTEGER, is_readed INTEGER, msg_text text, content_type INTEGER, location_info text, attach_res_id INTEGER);");
    	db.execSQL("CREATE TABLE resource_t (id INTEGER primary key, server_id INTEGER, create_time INTEGER, file_name text, url text, type INTEGER, mark INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The drop-and-recreate branch runs only when both versions are 0; every other version
		// pair leaves the tables as they are.
		if (oldVersion == 0 && newVersion == 0) {
	    	db.execSQL("DROP TABLE IF EXISTS resource_t");
			db.execSQL("DROP TABLE IF EXISTS message_t");
			db.execSQL(ContactSchema.dropsql);
			db.execSQL(ContactWaySchema.dropsql);
	    	
	    	onCreate(db);
		}		
	}
}
