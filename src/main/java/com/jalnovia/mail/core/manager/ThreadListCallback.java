/*
 * Queries the messages of one thread, joining threads to messages, for a LockableDatabase
 * callback, and returns the Cursor from doDbWork. The select list follows columns in order: id is
 * taken from the messages table, and message_type is replaced by the constant 'mail'. The folders
 * table is joined only when some requested column is a folder column. Rows must belong to rootId,
 * be undeleted and not be marked empty. They are ordered by sortOrder, after the message columns
 * in it get the messages-table prefix.
 */
package com.jalnovia.mail.core.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.SqlQueryBuilder;

/**
 * 查询线程列表。
 */
class ThreadListCallback implements LockableDatabase.DbCallback {
    final MailQueryManager manager;
    /** 需要查询的列名 */
    final String[] columns;
    /** 排序字符串 */
    final String sortOrder;
    /** 线程ID */
    final String rootId;

    ThreadListCallback(MailQueryManager manager, final String[] columns, final String sortOrder,
            final String rootId) {
        this.manager = manager;
        this.columns = columns;
        this.sortOrder = sortOrder;
        this.rootId = rootId;
    }

    @Override
    public Object doDbWork(final SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        return queryThreads(db);
    }

    public Cursor queryThreads(final SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        boolean first = true;
        for (String column : columns) {
            if (!first) {
                sql.append(",");
            } else {
                first = false;
            }
            // Example: columns {"id","subject","message_type"} produce "m.id AS id,subject, 'mail'
            // AS message_type".
            if ("id".equals(column)) {
                sql.append("m.id AS id");
            } else if ("message_type".equals(column)) {
                sql.append(" 'mail' ").append(" AS ").append(column);
            } else {
                sql.append(column);
            }
        }
        sql.append(" FROM threads t " + "JOIN messages m ON (m.id = t.message_id) ");
        if (Utility.arrayContainsAny(columns, EmailProvider.FOLDERS_COLUMNS)) {
            sql.append("LEFT JOIN folders f ON (m.folder_id = f.id) ");
        }
        // The empty IS NULL test keeps rows whose empty column was never set, because in SQL the
        // comparison empty != 1 is not true for NULL.
        sql.append("WHERE root = ? AND deleted = 0 AND (empty IS NULL OR empty != 1)")
                .append(" ORDER BY ")
                .append(SqlQueryBuilder.addPrefixToSelection(
                        EmailProvider.FIXUP_MESSAGES_COLUMNS, "m.", sortOrder));

        // rootId is the only bound argument and fills the single placeholder in the WHERE clause.
        return db.rawQuery(sql.toString(), new String[] { rootId });
    }
}
