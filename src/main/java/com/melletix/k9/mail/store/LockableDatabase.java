package com.melletix.k9.mail.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An account's SQLite database. Work is done in callbacks, in a transaction when asked; callbacks
 * that meet a checked failure wrap it in a WrappedException.
 */
public class LockableDatabase {

    public interface DbCallback {
        Object doDbWork(SQLiteDatabase db) throws WrappedException, UnavailableStorageException;
    }

    public static class WrappedException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public WrappedException(Exception cause) {
            super(cause);
        }
    }

    private final SQLiteOpenHelper mHelper;

    public LockableDatabase(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /** Runs the callback and returns its result, typed as the caller expects. */
    @SuppressWarnings("unchecked")
    public <T> T execute(boolean transactional, DbCallback callback) throws UnavailableStorageException {
        SQLiteDatabase db;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            throw new UnavailableStorageException("Can't open the database", e);
        }
        if (!transactional) {
            return (T) callback.doDbWork(db);
        }
        synchronized (this) {
            db.beginTransaction();
            try {
                Object result = callback.doDbWork(db);
                db.setTransactionSuccessful();
                return (T) result;
            } finally {
                db.endTransaction();
            }
        }
    }

    public void close() {
        mHelper.close();
    }
}
