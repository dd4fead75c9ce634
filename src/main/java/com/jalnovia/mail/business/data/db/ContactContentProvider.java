/*
 * Content provider exposing one table through a single collection URI. Queries and inserts go
 * straight to the contact table through WoMailDbHelper, while update and delete always throw.
 * Every query and insert first passes checkUri. Inserts notify observers of the URI, and query
 * cursors watch that same URI, so open lists refresh after a new contact is added.
 */
package com.jalnovia.mail.business.data.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The mail contacts (contact_t of womail.db) at content://com.jalnovia.android.provider.womailcontact/contact:
 * the mail core adds the senders it meets, the task module reads participants' names.
 */
public class ContactContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.jalnovia.android.provider.womailcontact";
	private static final int CONTACT = 1;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Only the bare path is registered: .../contact matches, while .../contact/5 gets NO_MATCH
		// and is rejected.
		URI_MATCHER.addURI(AUTHORITY, "contact", CONTACT);
	}

	private WoMailDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new WoMailDbHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return URI_MATCHER.match(uri) == CONTACT ? "vnd.android.cursor.dir/vnd.womail.contact" : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		Cursor cursor = dbHelper.getReadableDatabase().query(ContactSchema.TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Registers the cursor for the notifyChange that insert sends, so loaders re-query.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		// CONFLICT_IGNORE drops a row that breaks a table constraint. insertWithOnConflict then
		// returns -1, and this method returns null without notifying anyone.
		long id = dbHelper.getWritableDatabase().insertWithOnConflict(ContactSchema.TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	/**
	 * Contacts are only added and read through this provider.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete " + uri);
	}

	private void checkUri(Uri uri) {
		if (URI_MATCHER.match(uri) != CONTACT) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
