/*
 * Runs caller-supplied SQL with its selection arguments inside a LockableDatabase callback and
 * returns the resulting Cursor from doDbWork. The StringBuilder is read only when the query runs,
 * so edits made to it before then become part of the query. The caller owns and closes the Cursor.
 */
package com.jalnovia.mail.core.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;

/**
 * 执行自定义查询
 */
class RawQueryCallback implements LockableDatabase.DbCallback {
    final MailQueryManager manager;
    /** Sql字符串 */
    final StringBuilder sql;
    /** 选择参数 */
    final String[] selectionArgs;

    RawQueryCallback(MailQueryManager manager, final StringBuilder sql, final String[] selectionArgs) {
        this.manager = manager;
        this.sql = sql;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public Object doDbWork(final SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        return runQuery(db);
    }

    public Cursor runQuery(final SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        return db.rawQuery(sql.toString(), selectionArgs);
    }
}
