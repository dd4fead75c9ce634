/*
 * Creates and opens the local database "GmailOauth.db" at version 2, building the UserInfo token
 * table on first creation.
 */
package com.jalnovia.mail.ui.mainpage.oauth2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OAuthInitializer extends SQLiteOpenHelper {
	
	public OAuthInitializer(Context context) {
		super(context, "GmailOauth.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String UserInfoSql = "create table UserInfo(_id integer primary key, user_email varchar(40), access_token varchar(100), token_type varchar(40), expires_in varchar(20), refresh_token varchar(100));";
		db.execSQL(UserInfoSql);
	}

	/**
	 * An upgrade leaves the existing schema and rows exactly as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
