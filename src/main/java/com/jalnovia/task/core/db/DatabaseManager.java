/*
 * Single SQLiteOpenHelper for tasks.db that hands schema creation and migration to the
 * AbstractWrapper helpers registered through addWrapper; onCreate only visits wrappers already in
 * the list when the database is first created.
 */
package com.jalnovia.task.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnovia.task.core.WoTaskApplication;
import com.jalnovia.task.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager extends SQLiteOpenHelper {

	private static final String NAME = "tasks.db";
	private static final int VERSION = 1;
	/**
	 * Built during class initialization, so WoTaskApplication.getInstance must already return a
	 * usable Context by then.
	 */
	private static final DatabaseManager mInstance = new DatabaseManager();
	private final List<AbstractWrapper> mWrappers = new ArrayList<AbstractWrapper>();

	public static DatabaseManager getInstance() {
		return mInstance;
	}

	public DatabaseManager() {
		super(WoTaskApplication.getInstance(), NAME, null,
				VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (AbstractWrapper wrapper : mWrappers) {
			wrapper.onCreate(db);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.e("oldVersion=" + oldVersion + " newVersion=" + newVersion);
		if (oldVersion > newVersion) {
			Logger.e("Database version error.");
			return;
		}
		// Each version step runs on every wrapper in registration order: going from 1 to 3 calls
		// onUpgrade(db, 2) on all wrappers, then onUpgrade(db, 3).
		for (int i = oldVersion; i < newVersion; i++) {
			for (AbstractWrapper wrapper : mWrappers) {
				wrapper.onUpgrade(db, i + 1);
			}
		}

	}

	/**
	 * 添加数据库的增删改查操作类
	 */
	public void addWrapper(AbstractWrapper wrapper) {
		mWrappers.add(wrapper);
	}

}
