/*
 * Keeps one store object per account uuid in a static map; getInstance creates it on first use and
 * delete drops it. Each store opens its SQLite file through LockableDatabase, whose Schema helper
 * creates the folders, messages, threads and attachments tables. Attachment bodies are kept as
 * files named by attachment id in a directory under the app's files directory. Folders are handed
 * out as LocalFolder objects built from a name, and message changes are announced through the
 * account's messages URI of EmailProvider.
 */
package com.melletix.k9.mail.store.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melletix.k9.Account;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.provider.EmailProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An account's messages on the device: an SQLite database (folders, messages, threads,
 * attachments) and a directory of attachment files named by attachment id.
 */
public class LocalStore extends Store {
    private static final int DB_VERSION = 1;
    /**
     * Guarded by the class lock, which getInstance and delete both take, so access to the map
     * never interleaves.
     */
    private static final Map<String, LocalStore> sInstances = new HashMap<String, LocalStore>();

    private final Account mAccount;
    private final Context mContext;
    private final LockableDatabase mDatabase;
    private final File mAttachmentDirectory;

    private LocalStore(Account account, Context context) {
        mAccount = account;
        // The application context is kept because the instance can outlive the caller in the
        // static map.
        mContext = context.getApplicationContext();
        mDatabase = new LockableDatabase(new Schema(mContext, databaseName(account.getUuid())));
        // delete rebuilds this directory path and the database name on its own, so the naming here
        // and there must stay the same.
        mAttachmentDirectory = new File(mContext.getFilesDir(), account.getUuid() + ".db_att");
    }

    public static synchronized LocalStore getInstance(Account account, Context context) {
        LocalStore store = sInstances.get(account.getUuid());
        if (store == null) {
            store = new LocalStore(account, context);
            sInstances.put(account.getUuid(), store);
        }
        return store;
    }

    private static String databaseName(String uuid) {
        return uuid + ".db";
    }

    public LockableDatabase getDatabase() {
        return mDatabase;
    }

    Account getAccount() {
        return mAccount;
    }

    public File getAttachmentFile(long attachmentId) {
        // mkdirs runs on each call so a caller can write the returned file at once; the file
        // itself may not exist yet. For example id 42 maps to a file named 42 in this directory.
        mAttachmentDirectory.mkdirs();
        return new File(mAttachmentDirectory, String.valueOf(attachmentId));
    }

    @Override
    public LocalFolder getFolder(String name) {
        // Builds a new object on each call without checking that a folders row exists.
        return new LocalFolder(this, name);
    }

    /** The folder with this row id; MessagingException when there is none. */
    public LocalFolder getFolderById(final long id) throws MessagingException {
        String name = mDatabase.execute(false, db -> {
            Cursor cursor = db.rawQuery("SELECT name FROM folders WHERE id = ?", new String[] {String.valueOf(id)});
            try {
                // A missing row yields null, which becomes the exception below.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        });
        if (name == null) {
            throw new MessagingException("No folder with id " + id);
        }
        return getFolder(name);
    }

    @Override
    public List<LocalFolder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        // forceListAll is not used; every folders row becomes a folder, in name order.
        return mDatabase.execute(false, db -> {
            List<LocalFolder> folders = new ArrayList<LocalFolder>();
            Cursor cursor = db.rawQuery("SELECT name FROM folders ORDER BY name", null);
            try {
                while (cursor.moveToNext()) {
                    folders.add(getFolder(cursor.getString(0)));
                }
            } finally {
                cursor.close();
            }
            return folders;
        });
    }

    @Override
    public void checkSettings() {
    }

    /** Tells the loaders of this account's message lists that the messages changed. */
    void notifyChange() {
        mContext.getContentResolver().notifyChange(
                Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + mAccount.getUuid() + "/messages"), null);
    }

    /** Removes the database and the attachment files of the account. */
    public static void delete(Account account, Context context) {
        // Only the map removal and the close run under the lock; the files are then removed by
        // name whether or not an instance existed.
        synchronized (LocalStore.class) {
            LocalStore store = sInstances.remove(account.getUuid());
            if (store != null) {
                store.mDatabase.close();
            }
        }
        context.deleteDatabase(databaseName(account.getUuid()));
        File directory = new File(context.getFilesDir(), account.getUuid() + ".db_att");
        // listFiles returns null when the directory is missing; files are removed before the
        // directory because File.delete does not remove a directory that still holds files.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        directory.delete();
    }

    private static class Schema extends SQLiteOpenHelper {
        Schema(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY, name TEXT UNIQUE, last_updated INTEGER,"
                    + " unread_count INTEGER DEFAULT 0, visible_limit INTEGER, status TEXT, push_state TEXT,"
                    + " last_pushed INTEGER, flagged_count INTEGER DEFAULT 0, integrate INTEGER DEFAULT 0,"
                    + " top_group INTEGER DEFAULT 0, poll_class TEXT, push_class TEXT, display_class TEXT)");
            // The read, flagged, answered, forwarded and deleted columns hold 0 or 1 per flag, as
            // written by LocalMessage.putFlagColumns.
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY, deleted INTEGER DEFAULT 0,"
                    + " folder_id INTEGER, uid TEXT, subject TEXT, date INTEGER, internal_date INTEGER, flags TEXT,"
                    + " sender_list TEXT, to_list TEXT, cc_list TEXT, bcc_list TEXT, reply_to_list TEXT,"
                    + " headers TEXT, html_content TEXT, text_content TEXT, preview TEXT,"
                    + " attachment_count INTEGER DEFAULT 0, message_id TEXT, mime_type TEXT,"
                    + " empty INTEGER DEFAULT 0, read INTEGER DEFAULT 0, flagged INTEGER DEFAULT 0,"
                    + " answered INTEGER DEFAULT 0, forwarded INTEGER DEFAULT 0)");
            // These indexes cover lookups by folder and uid, by message id, and the per-message
            // selects and deletes on threads and attachments.
            db.execSQL("CREATE INDEX msg_folder_uid ON messages (folder_id, uid)");
            db.execSQL("CREATE INDEX msg_message_id ON messages (message_id)");
            db.execSQL("CREATE TABLE threads (id INTEGER PRIMARY KEY, message_id INTEGER, root INTEGER,"
                    + " parent INTEGER)");
            db.execSQL("CREATE INDEX threads_message_id ON threads (message_id)");
            db.execSQL("CREATE INDEX threads_root ON threads (root)");
            db.execSQL("CREATE TABLE attachments (id INTEGER PRIMARY KEY, message_id INTEGER, store_data TEXT,"
                    + " content_uri TEXT, size INTEGER, name TEXT, mime_type TEXT, content_id TEXT,"
                    + " content_disposition TEXT)");
            db.execSQL("CREATE INDEX attachments_message_id ON attachments (message_id)");
        }

        /**
         * With DB_VERSION at 1 no upgrade step runs; onCreate alone defines the schema.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
