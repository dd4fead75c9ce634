/*
 * Caches online flags per pk in the ONLINE table. saveFlag inserts or updates a row, resetAllFlags
 * sets every row's flag to "0", and isOnline reads one row back as a boolean. Each method opens
 * the database, closes it before returning on the normal path, and prints and swallows any
 * exception.
 */
package com.welverex.push.sdk.client.connection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 在线状态缓存
 */
public class OnlineStatusDao {

    private OnlineDatabaseHelper helper;

    public OnlineStatusDao(Context context) {
        // Every instance opens user.db at version 1 through its own helper.
        helper = new OnlineDatabaseHelper(context, "user.db", null, 1);
    }

    public void saveFlag(String pk, String flag) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();

            //首先要检查是否已经保存
            String flag_q = null;
            try {
                String[] cols = {"flag"};
                Cursor cursor_q = db.query("ONLINE", cols, "pk = ?", new String[]{pk}, null, null, null);
                if (cursor_q != null) {
                    if (cursor_q.moveToNext()) {
                        flag_q = cursor_q.getString(cursor_q.getColumnIndex("flag"));
                    }
                    cursor_q.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ContentValues values = new ContentValues();
            // When the lookup found no row, or failed, a new row is inserted with the current time
            // in milliseconds.
            if (flag_q == null) {
                values.put("pk", pk);
                values.put("flag", flag);
                values.put("lastOnlineTime", System.currentTimeMillis());
                db.insert("ONLINE", null, values);
            } else {
                // An existing row changes only when the flag differs, so lastOnlineTime marks the
                // last change rather than the last save; saving "1" twice keeps the time of the
                // first save.
                if (!flag_q.equals(flag)) {
                    values.put("flag", flag);
                    values.put("lastOnlineTime", System.currentTimeMillis());
                    db.update("ONLINE", values, "pk = ?", new String[]{pk});
                }
            }

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetAllFlags() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // Stored in a varchar column, the integer 0 reads back as "0", which isOnline treats
            // as offline.
            values.put("flag", 0);
            db.update("ONLINE", values, null, null);

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean isOnline(String pk) {
        String flag_q = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String[] cols = {"flag"};
            Cursor cursor_q = db.query("ONLINE", cols, "pk = ?", new String[]{pk}, null, null, null);
            if (cursor_q != null) {
                // Only the first matching row is read.
                if (cursor_q.moveToNext()) {
                    flag_q = cursor_q.getString(cursor_q.getColumnIndex("flag"));
                }
                cursor_q.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing row, a failed query and a "0" flag all give false; any other stored value,
        // such as "1", gives true.
        return flag_q != null ? ("0".equals(flag_q) ? false : true) : false;
    }
}
