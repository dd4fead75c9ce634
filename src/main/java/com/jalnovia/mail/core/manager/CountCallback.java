/*
 * Builds a COUNT query over one table inside a LockableDatabase callback and returns the raw
 * Cursor from doDbWork. The SELECT list follows columns in order, separated by commas. The entry
 * equal to sizeColumn gets the closing parenthesis of COUNT and the alias total_size, and the
 * other entries are written as given. selectionArgs go to rawQuery unchanged, and the caller owns
 * and closes the returned Cursor.
 */
package com.jalnovia.mail.core.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;

/**
 * 统计查询数量
 */
class CountCallback implements LockableDatabase.DbCallback {
    final MailQueryManager manager;
	/** 需要查询的列名 */
	final String[] columns;
	final String sizeColumn;
	/** 表名 */
	final String table;
	/** 选择参数 */
	final String[] selectionArgs;

    CountCallback(MailQueryManager manager, final String[] columns, final String sizeColumn,
            final String table, final String[] selectionArgs) {
        this.manager = manager;
        this.columns = columns;
        this.sizeColumn = sizeColumn;
        this.table = table;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public Object doDbWork(final SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        return queryCount(db);
    }

    public Cursor queryCount(final SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT( ");
        boolean first = true;
        for (String column : columns) {
            if (!first) {
                sql.append(",");
            } else {
                first = false;
            }
            // sizeColumn must be non-null, because equals is called on it. Example: columns
            // {"id","size"} with sizeColumn "size" build "SELECT COUNT( id,size ) AS total_size
            // FROM " followed by the table name.
            if (sizeColumn.equals(column)) {
                sql.append(column).append( " )").append(" AS ")
                        .append("total_size");
            } else {
                sql.append(column);
            }
        }
        sql.append(" FROM ").append(table);
        Log.e("", "email count 查询语句："+sql.toString());
        return db.rawQuery(sql.toString(), selectionArgs);
    }
}
