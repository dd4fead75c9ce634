/*
 * Creates and upgrades the general womail.db database through SQLiteOpenHelper, which calls
 * onCreate for a new file and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package com.jalnovia.mail.business.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * store some general data
 */
public class WoMailDbHelper extends SQLiteOpenHelper {

	public WoMailDbHelper(Context context) {
		super(context, WoMailDbSchema.DATABASE_NAME, null, WoMailDbSchema.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// contact
		db.execSQL("CREATE TABLE contact_t (id INTEGER primary key, contact_id TEXT, ab_person_id INTEGER, show_name TEXT, full_name TEXT, first_spell TEXT, first_letter TEXT, last_name TEXT, main_accout TEXT UNIQUE, origin_type INTEGER, update_time INTEGER, sync_time INTEGER, sync_mark INTEGER, header_photo_res_id INTEGER, header_photo_path TEXT, has_other_accout INTEGER, flag_vip INTEGER );");
		db.execSQL("CREATE TABLE contact_way_t (id INTEGER primary key, contact_id text, reg_type INTEGER , type INTEGER , name text, value text );");

		db.execSQL("CREATE TABLE group_t (id INTEGER primary key, title TEXT, size INTEGER );");
		db.execSQL(MemberSchema.createsql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a 0-to-0 version pair drops the four tables and rebuilds them through onCreate.
		if(oldVersion == 0 && newVersion == 0){
			db.execSQL("DROP TABLE IF EXISTS contact_t");
			db.execSQL("DROP TABLE IF EXISTS contact_way_t");		
			
			db.execSQL("DROP TABLE IF EXISTS group_t");
			db.execSQL(MemberSchema.dropsql);
			onCreate(db);
		}
		// Going from version 1 to 2 adds the address column to member; onCreate already builds
		// member with address, so new databases skip this step.
		if(oldVersion <= 1 && newVersion == 2){
			db.execSQL(MemberSchema.updatesql1);
		}
	}

}
