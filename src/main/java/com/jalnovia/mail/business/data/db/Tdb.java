/*
 * Runs a block of work in a transaction only when none is already open. Callers call start, then
 * ok on success, then end; calling end without ok rolls the work back.
 */
package com.jalnovia.mail.business.data.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

//这里做个db的代理封装，用于管理db事务

public class Tdb {
	private SQLiteDatabase tdb = null;
	/**
	 * Captured once at construction; when true, all three methods do nothing and the outer
	 * transaction decides the outcome.
	 */
	private final boolean wasInTransaction;
	
	public Tdb(SQLiteDatabase adb){
		tdb = adb;
		if(tdb == null ){ 
			wasInTransaction = false;
			Log.d("db", "this db can't be used!");
		}
		else if( ! tdb.isOpen() ) {
			wasInTransaction = false;
			Log.d("db", "this db can't be used!");
		}
		else {
			wasInTransaction = tdb.inTransaction();
			if( wasInTransaction ) {
				Log.d("db", "this has done transaction!");
			}
		}
	}
	
	public void start(){
		if(!wasInTransaction) tdb.beginTransaction();
	}
	public void ok(){
		if(!wasInTransaction) tdb.setTransactionSuccessful();
	}
	public void end(){
		if(!wasInTransaction) tdb.endTransaction();
	}
}
