package cn.sharesdk.open.statistics.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The statistics agent's local store: the events not yet reported, and the current session.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "mobclick_agent.db";
	private static final String TABLE = "events";
	private static DBHelper instance;
	private String sessionId;
	private long lastPause;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The id of the running session; the first call starts one.
	 */
	public synchronized String getSessionID() {
		if (sessionId == null) {
			sessionId = UUID.randomUUID().toString();
		}
		return sessionId;
	}

	/**
	 * A session goes on after a pause shorter than continueMillis; after a longer one a new one
	 * starts.
	 */
	public synchronized void onResume(long continueMillis) {
		if (sessionId == null || (lastPause > 0 && System.currentTimeMillis() - lastPause > continueMillis)) {
			sessionId = UUID.randomUUID().toString();
		}
		lastPause = 0;
	}

	public synchronized void onPause() {
		lastPause = System.currentTimeMillis();
	}

	public synchronized void saveEvent(String content) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * The stored events, oldest first, as {id, content} pairs.
	 */
	public synchronized List<String[]> getEvents() {
		List<String[]> events = new ArrayList<String[]>();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "_id", "content" }, null, null, null,
				null, "_id");
		try {
			while (cursor.moveToNext()) {
				events.add(new String[] { cursor.getString(0), cursor.getString(1) });
			}
		} finally {
			cursor.close();
		}
		return events;
	}

	/**
	 * Drops the events up to and including the given id (the ones reported).
	 */
	public synchronized void deleteEvents(String lastId) {
		getWritableDatabase().delete(TABLE, "_id <= ?", new String[] { lastId });
	}
}
