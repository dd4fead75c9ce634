/*
 * Serves per-account mail data under one content authority. Paths are matched to integer codes,
 * and the second path segment names the account uuid, which selects that account's local database
 * or the shared query manager. Query results are wrapped so that "_id" resolves to the "id" column
 * and an "account_uuid" column can be served as a constant string. Delete removes only single
 * attachments by id, while insert, update and getType do nothing. Notification URIs on the
 * returned cursors tie them to later change notifications.
 */
package com.jalnovia.mail.core.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.MessageRepository;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.cache.EmailProviderCacheCursor;
import com.melletix.k9.helper.MergeCursorWithUniqueId;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;
import com.melletix.k9.mail.store.local.LocalStore;
import com.melletix.k9.provider.EmailProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageProvider extends ContentProvider {
    public static final String[] ACCOUNT_COLUMNS = new String[]{"id", "name", "last_updated", "unread_count", "visible_limit", "status", "push_state", "last_pushed", "flagged_count", "integrate", "top_group", "poll_class", "push_class", "display_class"};
    /**
     * Base for the attachments notification URI set in query.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.jalnovia.android.provider.email");
    public static final String[] ID_COLUMNS = new String[]{"id"};
    /**
     * -1 is UriMatcher.NO_MATCH, the value match() returns for unregistered paths; delete and
     * query reject that value.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    private Preferences preferences;

    static {
        // "*" matches any single segment (the account uuid) and "#" only a numeric one, so
        // "account/abc/attachments/12" yields 7 and "account/abc/thread/x" matches nothing.
        UriMatcher matcher = MessageProvider.URI_MATCHER;
        matcher.addURI("com.jalnovia.android.provider.email", "account/*/messages", 0);
        matcher.addURI("com.jalnovia.android.provider.email", "account/*/messages/threaded", 1);
        matcher.addURI("com.jalnovia.android.provider.email", "account/*/thread/#", 2);
        matcher.addURI("com.jalnovia.android.provider.email", "account/*/messages_italk/threaded", 3);
        matcher.addURI("com.jalnovia.android.provider.email", "account/*/messages/email_count", 5);
        matcher.addURI("com.jalnovia.android.provider.email", "account/*/stats", 100);
        matcher.addURI("com.jalnovia.android.provider.email", "account/*/attachments", 4);
        matcher.addURI("com.jalnovia.android.provider.email", "account/*/attachments/#", 7);
    }

    public MessageProvider() {
        super();
    }

    /**
     * Preferences are loaded lazily on first use because onCreate does no setup. An unknown uuid
     * throws IllegalArgumentException rather than returning null.
     */
    private Account getAccount(String accountUuid) {
        if(this.preferences == null) {
            this.preferences = Preferences.getPreferences(this.getContext().getApplicationContext());
        }

        Account account = this.preferences.getAccount(accountUuid);
        if(account == null) {
            throw new IllegalArgumentException("Unknown account: " + accountUuid);
        }

        return account;
    }

    /**
     * The checked MessagingException is rethrown unchecked because the ContentProvider methods
     * that call this cannot declare it.
     */
    private LockableDatabase getDatabase(Account account) {
        LocalStore localStore;
        try {
            localStore = account.getLocalStore();
        }
        catch(MessagingException e) {
            throw new RuntimeException("Couldn't get LocalStore", e);
        }

        return localStore.getDatabase();
    }

    /**
     * The account is resolved before the switch, so an unknown account throws even for codes that
     * delete nothing. Only code 7 removes rows. Code 4 and the other matched codes return 0 but
     * still send a change notification.
     */
    public int delete(Uri uri, String where, String[] whereArgs) {
        int match = MessageProvider.URI_MATCHER.match(uri);
        if(match < 0) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        int count = 0;
        LockableDatabase database = this.getDatabase(this.getAccount(uri.getPathSegments().get(1)));
        switch(match) {
            case 4: {
                break;
            }
            case 7: {
                try {
                    // parseId reads the last path segment. For ".../attachments/5" with where
                    // "size>0", the selection becomes "(size>0) AND id=5". The parentheses keep an
                    // OR in the caller's clause from widening the delete beyond that id.
                    String selection = "id=" + ContentUris.parseId(uri);
                    if(!TextUtils.isEmpty(where)) {
                        selection = "(" + where + ") AND " + selection;
                    }

                    count = ((Integer) database.execute(false, new AttachmentDelete(selection, whereArgs))).intValue();
                }
                catch(UnavailableStorageException e) {
                    throw new RuntimeException("Storage not available", e);
                }

                break;
            }
        }

        // A notification is sent even when count is 0.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        return true;
    }

    /**
     * Returns null for matched codes that no case handles. Each cursor returned here is owned by
     * the caller.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MessageProvider.URI_MATCHER.match(uri);
        if(match < 0) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        ContentResolver contentResolver = this.getContext().getContentResolver();
        Cursor cursor = null;
        switch(match) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 6: {
                List<String> pathSegments = uri.getPathSegments();
                String accountUuid = pathSegments.get(1);
                // The projection must be non-null, because its length is read here.
                ArrayList<String> columns = new ArrayList<>(projection.length);
                HashMap<String, String> specialColumns = new HashMap<>();
                // "account_uuid" is removed from the database projection and later served from
                // specialColumns. For example, {"id","account_uuid","subject"} queries only
                // {"id","subject"} and maps account_uuid to the uuid from the path.
                for(String column : projection) {
                    if("account_uuid".equals(column)) {
                        specialColumns.put("account_uuid", accountUuid);
                    }
                    else {
                        columns.add(column);
                    }
                }

                String[] queryProjection = columns.toArray(new String[0]);
                Cursor messages;
                if(match == 0) {
                    messages = this.queryMessages(accountUuid, queryProjection, selection, selectionArgs, sortOrder);
                }
                else if(match == 1) {
                    messages = MailQueryManager.getInstance().queryThreads(accountUuid, queryProjection, selection, selectionArgs, sortOrder);
                }
                else if(match == 2) {
                    // For "account/<uuid>/thread/<id>", the thread id is the fourth segment.
                    String threadId = pathSegments.get(3);
                    messages = MailQueryManager.getInstance().queryMessagesWithProjection(accountUuid, queryProjection, threadId, sortOrder);
                }
                else if(match == 3) {
                    // The thread results are merged with repository rows ordered by
                    // DateComparator. An empty repository cursor is closed and not merged, so only
                    // the thread cursor is returned.
                    messages = MailQueryManager.getInstance().queryThreads(accountUuid, queryProjection, selection, selectionArgs, sortOrder);
                    Cursor repositoryMessages = MessageRepository.getInstance().queryMessages(queryProjection, selection, null, sortOrder);
                    if(repositoryMessages != null && repositoryMessages.getCount() > 0) {
                        messages = new MergeCursorWithUniqueId(new Cursor[]{messages, repositoryMessages}, new DateComparator());
                    }
                    else if(repositoryMessages != null) {
                        repositoryMessages.close();
                    }

                    // Grouping is skipped while the query manager reports that it is notifying.
                    if(!MailQueryManager.getInstance().isNotifying()) {
                        messages = MailQueryManager.getInstance().groupThreadCursor(this.getContext(), messages);
                    }
                }
                else {
                    if(match != 6) {
                        throw new RuntimeException("Not implemented");
                    }

                    MailQueryManager.getInstance().queryThreads(accountUuid, queryProjection, selection, selectionArgs, sortOrder);
                    messages = null;
                }

                // Every message-type cursor is registered on the messages path of EmailProvider's
                // authority, not on this provider's URI.
                messages.setNotificationUri(contentResolver, Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/messages"));
                // IdColumnCursor sits inside, so the mapped cursor's fallback lookup of "_id"
                // reaches the "id" column. The wrapped cursor must return the non-special columns
                // in projection order, because columnMap relies on those positions.
                cursor = new MappedColumnCursor(new IdColumnCursor(messages), projection, specialColumns);
                // Plain message lists (code 0) skip the EmailProviderCacheCursor wrapper, while
                // threaded and merged results get it, keyed by account.
                if(match != 0) {
                    cursor = new EmailProviderCacheCursor(accountUuid, cursor, this.getContext());
                }
                break;
            }
            case 4: {
                String accountUuid = uri.getPathSegments().get(1);
                ArrayList<String> columns = new ArrayList<>(projection.length);
                HashMap<String, String> specialColumns = new HashMap<>();
                for(String column : projection) {
                    if("account_uuid".equals(column)) {
                        specialColumns.put("account_uuid", accountUuid);
                    }
                    else {
                        columns.add(column);
                    }
                }

                String[] queryProjection = columns.toArray(new String[0]);
                if(match != 4) {
                    throw new RuntimeException("Not implemented");
                }
        
                Cursor attachments = this.queryAttachments(accountUuid, queryProjection, selection, selectionArgs, sortOrder);
                // This notification URI shares the attachments prefix that delete notifies under.
                attachments.setNotificationUri(contentResolver, Uri.withAppendedPath(MessageProvider.AUTHORITY_URI, "account/" + accountUuid + "/attachments"));
                cursor = new MappedColumnCursor(new IdColumnCursor(attachments), projection, specialColumns);
                break;
            }
            case 5: {
                String accountUuid = uri.getPathSegments().get(1);
                Log.e("MessageProvider","账户ID: " + accountUuid);
                // Only the projection and selectionArgs are passed on, along with the fixed table
                // "messages" and column "message_id". The result is neither wrapped nor given a
                // notification URI.
                cursor = MailQueryManager.getInstance().queryAccountMessages(accountUuid, "messages", "message_id", projection, selectionArgs);
                break;
            }
            case 100: {
                String accountUuid = uri.getPathSegments().get(1);
                cursor = MailQueryManager.getInstance().queryUnreadFlaggedCounts(accountUuid, projection, selection, selectionArgs);
                // Counts refresh on the same messages URI that the message cursors observe.
                cursor.setNotificationUri(contentResolver, Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/messages"));
                break;
            }
            default: {
                break;
            }
        }

        return cursor;
    }

    /**
     * Runs AttachmentQuery under the account's database lock. Missing storage surfaces as a
     * RuntimeException.
     */
    protected Cursor queryAttachments(String accountUuid, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LockableDatabase database = this.getDatabase(this.getAccount(accountUuid));
        try {
            return (Cursor) database.execute(false, new AttachmentQuery(projection, selection, selectionArgs, sortOrder));
        }
        catch(UnavailableStorageException e) {
            throw new RuntimeException("Storage not available", e);
        }
    }

    /**
     * Same pattern as queryAttachments, but it uses MessageListQuery, which also receives this
     * provider.
     */
    protected Cursor queryMessages(String accountUuid, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LockableDatabase database = this.getDatabase(this.getAccount(accountUuid));
        try {
            return (Cursor) database.execute(false, new MessageListQuery(this, selection, projection, sortOrder, selectionArgs));
        }
        catch(UnavailableStorageException e) {
            throw new RuntimeException("Storage not available", e);
        }
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return 0;
    }

    /**
     * Orders cursors by the long value in column 4 of their current rows. It compares values
     * explicitly instead of subtracting, so large dates cannot overflow into the wrong sign. For
     * example, 100 against 200 gives -1.
     */
    public static class DateComparator implements Comparator {
        public DateComparator() {
            super();
        }

        public int compare(Object first, Object second) {
            return this.compareCursors(((Cursor)first), ((Cursor)second));
        }

        public int compareCursors(Cursor first, Cursor second) {
            long firstDate = first.getLong(4);
            long secondDate = second.getLong(4);
            // Logs each comparison at error level.
            Log.e("", "排序：" + (firstDate - secondDate));
            return firstDate < secondDate ? -1 : firstDate == secondDate ? 0 : 1;
        }
    }

    /**
     * Lets callers that require an "_id" column, such as CursorAdapter, read the "id" column
     * without the query renaming it.
     */
    static class IdColumnCursor extends CursorWrapper {
        public IdColumnCursor(Cursor cursor) {
            super(cursor);
        }

        public int getColumnIndex(String columnName) {
            return "_id".equals(columnName) ? super.getColumnIndex("id") : super.getColumnIndex(columnName);
        }

        public int getColumnIndexOrThrow(String columnName) {
            return "_id".equals(columnName) ? super.getColumnIndexOrThrow("id") : super.getColumnIndexOrThrow(columnName);
        }
    }

    /**
     * Exposes exactly the requested projection, serving special columns as constant strings and
     * forwarding the rest by position.
     */
    static class MappedColumnCursor extends CursorWrapper {
        // Negative entries point into specialValues, the others are column indexes of the wrapped cursor.
        private int[] columnMap;
        private String[] columnNames;
        private String[] specialValues;

        /**
         * Despite their names, normalCount counts special columns and specialCount counts real
         * ones. For {"id","account_uuid","subject"} with account_uuid special, columnMap becomes
         * {0,-1,1} and specialValues {uuid}. A special name listed twice would overflow
         * specialValues, which has one slot per map entry.
         */
        public MappedColumnCursor(Cursor cursor, String[] columnNames, Map<String, String> specialMap) {
            super(cursor);
            this.columnNames = columnNames;
            this.columnMap = new int[columnNames.length];
            this.specialValues = new String[specialMap.size()];
            int normalCount = 0;
            int specialCount = 0;
            int cursorIndex = 0;
            int length = columnNames.length;
            int i = 0;
            while(i < length) {
                String columnName = columnNames[i];
                if (specialMap.containsKey(columnName)) {
                    this.specialValues[normalCount] = specialMap.get(columnName);
                    this.columnMap[cursorIndex] = -(normalCount + 1);
                    normalCount++;
                } else {
                    this.columnMap[cursorIndex] = specialCount;
                    specialCount++;
                }
                cursorIndex++;
                i++;
            }
            
        }

        /**
         * A negative mapped index marks a special column, which every typed getter except
         * getString rejects.
         */
        public byte[] getBlob(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex >= 0) {
                return super.getBlob(columnIndex);
            }

            throw new RuntimeException("Special column can only be retrieved as string.");
        }

        /**
         * The count matches the requested projection, including special columns.
         */
        public int getColumnCount() {
            return this.columnMap.length;
        }

        /**
         * Searches the requested names first. An unlisted name falls through to the wrapped
         * cursor, where IdColumnCursor turns "_id" into "id".
         */
        public int getColumnIndex(String columnName) {
            int index;
            for(index = 0; index < this.columnNames.length; ++index) {
                if(this.columnNames[index].equals(columnName)) {
                    return index;
                }
            }

            return super.getColumnIndex(columnName);
        }

        public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
            int index = this.getColumnIndex(columnName);
            // -1 is what the wrapped getColumnIndex returns for a column it lacks.
            if(index == -1) {
                throw new IllegalArgumentException("Unknown column name");
            }

            return index;
        }

        public String getColumnName(int columnIndex) {
            return this.columnNames[columnIndex];
        }

        public String[] getColumnNames() {
            // Returns a copy, so callers cannot change the names this cursor reports.
            return this.columnNames.clone();
        }

        public double getDouble(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex >= 0) {
                return super.getDouble(columnIndex);
            }

            throw new RuntimeException("Special column can only be retrieved as string.");
        }

        public float getFloat(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex >= 0) {
                return super.getFloat(columnIndex);
            }
            else {
                throw new RuntimeException("Special column can only be retrieved as string.");
            }
        }

        public int getInt(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex >= 0) { 
                return super.getInt(columnIndex);
            }
            else {
                throw new RuntimeException("Special column can only be retrieved as string.");
            }
        }

        public long getLong(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex >= 0) {
                return super.getLong(columnIndex);
            }
            else {
                throw new RuntimeException("Special column can only be retrieved as string.");
            }

        }

        public short getShort(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex >= 0) {
                return super.getShort(columnIndex);
            }
            else {
                throw new RuntimeException("Special column can only be retrieved as string.");
            }

        }

        public String getString(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex >= 0) {
                return super.getString(columnIndex);
            }

            // A mapped value of -k reads slot k-1, so -1 returns specialValues[0].
            return this.specialValues[-columnIndex - 1];
        }

        @SuppressLint(value={"NewApi"}) public int getType(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex < 0) {
                // 3 is Cursor.FIELD_TYPE_STRING. NewApi is suppressed because Cursor.getType was
                // added in API level 11.
                return 3;
            }

            return super.getType(columnIndex);
        }

        public boolean isNull(int columnIndex) {
            columnIndex = this.columnMap[columnIndex];
            if(columnIndex >= 0) {
                return super.isNull(columnIndex);
            }

            // A special column counts as null only when its stored value is null.
            if(this.specialValues[-columnIndex - 1] == null) { 
                return true;
            }

            return false;
        }
    }
}
