/*
 * Base for per-table helpers: DatabaseManager calls onCreate and onUpgrade on each registered
 * subclass, and subclasses issue their DDL through these execSQL, dropTable and renameTable
 * helpers.
 */
package com.jalnovia.task.core.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractWrapper {

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion);

	/**
	 * 运行SQL语句
	 */
	public void execSQL(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	/**
	 * 运行带参数的SQL语句
	 */
	public void execSQL(SQLiteDatabase db, String sql, String[] args) {
		// With null args nothing runs and no error is raised.
		if (args != null && args.length >= 0) {
			db.execSQL(sql, args);
		}
	}

	public void dropTable(SQLiteDatabase db, String tableName) {
		StringBuilder sql = new StringBuilder();
		// Table names are concatenated, not bound, so they must be valid SQL identifiers.
		sql.append("DROP TABLE IF EXISTS ").append(tableName).append(";");
		execSQL(db, sql.toString());
	}

	public void renameTable(SQLiteDatabase db, String src, String dest) {
		StringBuilder sql = new StringBuilder();
		sql.append("ALTER TABLE ").append(src).append(" RENAME TO ")
				.append(dest).append(";");
		execSQL(db, sql.toString());
	}

}
