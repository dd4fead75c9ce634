package com.melletix.k9.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.store.local.LocalStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves stored attachments: content://AUTHORITY/accountUuid/attachmentId, the content_uri of
 * each attachments row.
 */
public class AttachmentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.jalnovia.android.attachmentprovider";

    public static Uri getAttachmentUri(String accountUuid, long attachmentId) {
        return Uri.parse("content://" + AUTHORITY + "/" + accountUuid + "/" + attachmentId);
    }

    private Object[] lookUp(Uri uri) throws FileNotFoundException {
        // The first path segment must name a known account and the second a numeric id; a
        // non-numeric id makes parseLong throw NumberFormatException. The store and id come back
        // as a two-element array.
        if (uri.getPathSegments().size() < 2) {
            throw new FileNotFoundException(uri.toString());
        }
        Account account = Preferences.getPreferences(getContext()).getAccount(uri.getPathSegments().get(0));
        if (account == null) {
            throw new FileNotFoundException(uri.toString());
        }
        long id = Long.parseLong(uri.getPathSegments().get(1));
        LocalStore store = LocalStore.getInstance(account, getContext());
        return new Object[] {store, id};
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] found = lookUp(uri);
        // getAttachmentFile returns a path whether or not the file was written, hence the exists
        // check; the mode argument is not consulted, so every caller gets read-only access.
        File file = ((LocalStore) found[0]).getAttachmentFile((Long) found[1]);
        if (!file.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** The attachment's name and size (OpenableColumns), or its MIME type under "mime_type". */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] row = attachmentRow(uri);
        if (row == null) {
            return null;
        }
        // Without a projection the display name and size are returned; any other requested column
        // except mime_type stays null, for example mime_type and _display_name give the type then
        // the name.
        String[] columns = projection != null ? projection
                : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Size comes back as the string read from the row.
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) {
                values[i] = row[0];
            } else if (OpenableColumns.SIZE.equals(columns[i])) {
                values[i] = row[1];
            } else if ("mime_type".equals(columns[i])) {
                values[i] = row[2];
            }
        }
        cursor.addRow(values);
        return cursor;
    }

    private String[] attachmentRow(Uri uri) {
        try {
            Object[] found = lookUp(uri);
            final String id = String.valueOf(found[1]);
            return ((LocalStore) found[0]).getDatabase().execute(false, db -> {
                Cursor cursor = db.rawQuery("SELECT name, size, mime_type FROM attachments WHERE id = ?", new String[] {id});
                try {
                    return cursor.moveToFirst()
                            ? new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2)} : null;
                } finally {
                    cursor.close();
                }
            });
        } catch (Exception e) {
            // Any failure, including an unknown account or a bad id, becomes null, so query and
            // getType answer null instead of throwing.
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String[] row = attachmentRow(uri);
        return row == null ? null : row[2];
    }

    @Override
    public boolean onCreate() {
        // No setup is needed here; each request opens its store through LocalStore.getInstance.
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
