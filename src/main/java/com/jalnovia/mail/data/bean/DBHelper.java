/*
 * Opens wo_news.db and builds its schema from the DatabaseColumn subclasses, one table per class.
 * operaterTable either runs each class's CREATE statement or runs a given command followed by each
 * table name. onUpgrade uses it to drop every table and then recreate them, so any version change
 * discards stored rows.
 */
package com.jalnovia.mail.data.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	private SQLiteDatabase db;
	/**
	 * Shared instance returned by getInstances. The public constructors can still create separate
	 * helpers.
	 */
	private static DBHelper dbHelper;
	private static final int DB_VERSION = 5;
	private static final String DB_NAME = "wo_news.db";
	private static final String tag = "DBHelper";
	public static DBHelper getInstances(Context c) {
		if(dbHelper == null){
			dbHelper= new DBHelper(c);
		}
		return dbHelper;
	}
	
	public DBHelper(Context context) {
		super (context , DB_NAME , null , DB_VERSION);
		Log.i(tag , "DBHelper");
	}
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		// An empty cmd selects the create branch of operaterTable.
		operaterTable(this.db,"");
	}
	
	/**
	 * cmd == "" 创建表 ， 其余为删除表
	 * @param cmd
	 */
	public void operaterTable(SQLiteDatabase db , String cmd) {
		Class<DatabaseColumn>[] classes = DatabaseColumn.getSubClasses();
		DatabaseColumn dc;
		for(int i = 0 ; i < classes.length ; i++) {
			// Each class is handled in its own try, so one failing statement is logged and the
			// remaining tables are still processed.
			try {
				dc = classes[i].newInstance();
				if("".equals(cmd) || cmd == null) {
					db.execSQL(dc.getTableCreateor());
				} else {
					db.execSQL(cmd + dc.getTableName());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}	
	}
	
	/**
	 * 更新版本
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			operaterTable(db, "DROP TABLE IF EXISTS ");
			onCreate(db);
		}
	}
	
	public void ExecSQL(String sql) {
		// Opened lazily and cached. closeDb clears the cache, so the next call here or in getDB
		// reopens the database.
		if (db == null)	db = getWritableDatabase();
		db.execSQL(sql);
	}
	
	public void closeDb() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
	
	public SQLiteDatabase getDB() {
		if (db == null)	db = getWritableDatabase();
		return db;
	}
}
