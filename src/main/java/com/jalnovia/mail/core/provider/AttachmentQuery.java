/*
 * Queries the attachments table with a caller-supplied projection, selection, arguments and sort
 * order. It runs as a LockableDatabase callback, so the database layer passes in the
 * SQLiteDatabase. doDbWork hands the resulting Cursor back to the caller, which then owns it and
 * must close it.
 */
package com.jalnovia.mail.core.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;

class AttachmentQuery implements LockableDatabase.DbCallback {

    final String[] projection;
    final String selection;
    final String[] selectionArgs;
    final String sortOrder;
	AttachmentQuery(String[] p, String selection, String args[], String order) {
		projection = p;
		this.selection = selection;
		selectionArgs = args;
		sortOrder = order;
	}

	@Override
	public Object doDbWork(SQLiteDatabase db)
			throws LockableDatabase.WrappedException,
			UnavailableStorageException {
		return queryAttachments(db);
	}
	
	public Cursor queryAttachments(SQLiteDatabase db)
			throws com.melletix.k9.mail.store.LockableDatabase.WrappedException,
			UnavailableStorageException {
		// No GROUP BY or HAVING is applied, and the selection arguments bind to the "?"
		// placeholders in the selection.
		return db.query("attachments", this.projection, selection, selectionArgs, null, null, sortOrder);
	}
}
