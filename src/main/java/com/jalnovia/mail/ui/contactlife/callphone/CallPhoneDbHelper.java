/*
 * SQLiteOpenHelper for the callphone.db file at schema version 1. It creates the calls table that
 * CallPhoneDao reads and writes.
 */
package com.jalnovia.mail.ui.contactlife.callphone;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallPhoneDbHelper extends SQLiteOpenHelper{

	/*	数据库名称*/
	private static final String COLNAME_DB = "callphone.db";
	/*	数据库版本*/
	private static final int VERSION = 1 ;
	
	public CallPhoneDbHelper(Context context) {
		super(context, COLNAME_DB, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except the autoincrement _id is text, including perValue and flag, so
		// callers store numbers and booleans as strings.
		db.execSQL("create table " + "calls" + " (_id" + " integer primary key autoincrement, "+"name varchar(20), number varchar(20),smsValue varchar(10),phoneValue varchar(20),favValue varchar(30),perValue varchar(20),flag varchar(10))");
	}

	/**
	 * Left empty, so raising VERSION keeps the existing table unchanged and adds no columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	

}
