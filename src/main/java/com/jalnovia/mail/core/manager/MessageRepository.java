/*
 * Queries and updates the message_t table of database 0. queryMessages maps each projection key to
 * a column through ITalkSchema and can restrict the result to unread rows, depending on a
 * read-state preference. markAsRead sets the read flag of one row.
 */
package com.jalnovia.mail.core.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.mail.business.data.db.ITalkSchema;

public class MessageRepository {

    private static MessageRepository instance;

    public static MessageRepository getInstance() {
        if (instance == null) {
            instance = new MessageRepository();
        }
        return instance;
    }

    public Cursor queryMessages(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Database index 0 is used for both query and update.
        SQLiteDatabase mDb = WoMailApplication.getDatabase(0);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        boolean first = true;
        for (String key : projection) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            if ("id".equals(key)) {
                // The key "id" is selected as is, without a schema lookup.
                sb.append("id").append(" AS ").append("id");
            } else {
                // A key whose schema name is "italk" yields the literal string 'italk', a known
                // key yields its mapped column, and an unknown key yields null; each is aliased
                // back to the key.
                if (!ITalkSchema.isNull(key) && ITalkSchema.getITalkColumnName(key) != null) {
                    if ("italk".equals(ITalkSchema.getITalkColumnName(key))) {
                        sb.append(" 'italk' ");
                    } else {
                        sb.append(ITalkSchema.getITalkColumnName(key));
                    }
                } else {
                    sb.append("null");
                }
                sb.append(" AS ").append(key);
            }
        }
        sb.append(" FROM message_t");
        // The filter applies only when the preference is 0 (the default is 1). Only then is the
        // selection added, inside parentheses after is_readed = 0.
        if (WoMailApplication.getDefaultPreferences().getInt("KEY_MAIL_READ_STATE", 1) == 0) {
            sb.append(" WHERE  is_readed = 0 ");
            if (selection != null && selection.length() > 0) {
                sb.append(" AND (").append(selection).append(") ");
            }
        } else {
            // Without a WHERE clause the selection is dropped, so its arguments are dropped too,
            // leaving nothing to bind.
            selectionArgs = null;
        }

        Cursor cursor = null;
        // Returns null when database 0 is not available.
        if (mDb != null && sb != null) {
            cursor = mDb.rawQuery(sb.toString(), selectionArgs);
        }
        return cursor;
    }

    public void markAsRead(long messageId) {
        SQLiteDatabase database = WoMailApplication.getDatabase(0);
        ContentValues values = new ContentValues();
        values.put("is_readed", Integer.valueOf(1));
        // Sets is_readed to 1 for the row whose id matches, bound as a string argument.
        database.update("message_t", values, "id = ?", new String[]{String.valueOf(messageId)});
    }
}
