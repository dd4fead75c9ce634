/*
 * Keeps one shared instance that queries the contacts provider for the photo of a contact matched
 * by e-mail address.
 */
package com.melletix.k9.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Looks up the device's contacts.
 */
public class Contacts {
    private static Contacts sInstance;
    private final ContentResolver mResolver;

    private Contacts(Context context) {
        mResolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized Contacts getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Contacts(context);
        }
        return sInstance;
    }

    /** The photo of the contact with this e-mail address, or null. */
    public Uri getPhotoUri(String address) {
        // Uri.encode escapes the address so characters such as '/' stay inside one path segment.
        Uri lookup = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(address));
        Cursor cursor;
        try {
            cursor = mResolver.query(lookup, new String[] {ContactsContract.Contacts.PHOTO_URI}, null, null, null);
        } catch (RuntimeException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            // Several contacts can share an address; the first row with a photo wins, and rows
            // without one are skipped.
            while (cursor.moveToNext()) {
                String photo = cursor.getString(0);
                if (photo != null) {
                    return Uri.parse(photo);
                }
            }
            return null;
        } finally {
            // Runs on every return path so the cursor is always closed.
            cursor.close();
        }
    }
}
