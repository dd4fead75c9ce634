package com.jalnovia.mail.core.provider;

import android.database.sqlite.SQLiteDatabase;

import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;

class AttachmentDelete implements LockableDatabase.DbCallback {
	final MessageProvider provider;
    final String[] whereArgs;

	AttachmentDelete(MessageProvider messageProvider, String[] strings) {
		provider = messageProvider;
		whereArgs = strings;
	}

	@Override
	public Object doDbWork(SQLiteDatabase db)
			throws LockableDatabase.WrappedException,
			UnavailableStorageException {
		 Integer result = deleteAttachments(db);
		return result;
	}
	
	public Integer deleteAttachments(SQLiteDatabase db)
			throws com.melletix.k9.mail.store.LockableDatabase.WrappedException,
			UnavailableStorageException {
		return db.delete("attachments", provider.selection, whereArgs);
	}
}
