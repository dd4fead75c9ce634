/*
 * Deletes rows from the attachments table that match a selection and its bound arguments. It runs
 * as a LockableDatabase callback, so the database layer supplies the open SQLiteDatabase. doDbWork
 * returns the number of deleted rows as an Integer.
 */
package com.jalnovia.mail.core.provider;

import android.database.sqlite.SQLiteDatabase;

import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;

class AttachmentDelete implements LockableDatabase.DbCallback {
	final String selection;
    final String[] whereArgs;

	AttachmentDelete(String selection, String[] strings) {
		this.selection = selection;
		whereArgs = strings;
	}

	@Override
	public Object doDbWork(SQLiteDatabase db)
			throws LockableDatabase.WrappedException,
			UnavailableStorageException {
		return deleteAttachments(db);
	}
	
	public Integer deleteAttachments(SQLiteDatabase db)
			throws com.melletix.k9.mail.store.LockableDatabase.WrappedException,
			UnavailableStorageException {
		// SQLiteDatabase.delete returns the count of removed rows, which MessageProvider unboxes
		// as its delete result.
		return db.delete("attachments", selection, whereArgs);
	}
}
