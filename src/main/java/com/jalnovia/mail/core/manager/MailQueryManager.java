/*
 * Runs mail queries against each account's local store database. Each query is built here or in a
 * callback and executed through LockableDatabase.execute. Storage and store errors are rethrown as
 * unchecked exceptions. groupThreadCursor folds every mail from a configured set of market sender
 * addresses into one visible list row, through ThreadGroupCursor, and records those mails' ids and
 * sender names in shared lists. The class also holds current-folder and sync/notify flags for
 * callers, and keeps a per-account starred unread count in default preferences.
 */
package com.jalnovia.mail.core.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.provider.MessageProvider;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.melletix.k9.Account;
import com.melletix.k9.helper.MergeCursor;
import com.melletix.k9.helper.StringUtils;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;
import com.melletix.k9.mail.store.local.LocalStore;
import com.melletix.k9.provider.EmailProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MailQueryManager {

    public static String TAG = "MailManager";

    private static MailQueryManager instance;

    /**
     * Set and read by callers only; nothing in this class uses it.
     */
    private String currentFolder;

    /**
     * The syncing, pendingSync and notifying flags are plain fields that callers set and read
     * through the accessors.
     */
    private boolean syncing = false;

    private boolean pendingSync = false;

    private boolean notifying = false;

    /**
     * Filled by groupThreadCursor with the first market mail's id and sender, followed by those of
     * the hidden market mails. The getters return these same lists, which are cleared on every
     * grouping.
     */
    private List<Long> messageIds = new ArrayList<Long>();
    private List<String> senderNames = new ArrayList<String>();

    /**
     * Singleton method
     */
    public static MailQueryManager getInstance() {
        if (instance == null) {
            instance = new MailQueryManager();
        }
        return instance;
    }

    /**
     * Get the database of given account.
     */
    public LockableDatabase getDatabase(Account account) {
        LocalStore store = null;
        try {
            store = account.getLocalStore();
        } catch (MessagingException e) {
            // A store that cannot be opened becomes an unchecked exception, so callers need no
            // MessagingException handling.
            throw new RuntimeException("Couldn't get LocalStore", e);
        }
        return store.getDatabase();
    }

    /**
     * Builds one row per thread root. A projection column gets an aggregate only if it is
     * thread_count or has a function in THREAD_AGGREGATION_FUNCS; other columns are left out of
     * the select list. selectionArgs is not used here.
     */
    void appendThreadQuery(final String[] projection, final String selection, final String[] selectionArgs,
                                   StringBuilder query) {
        query.append("SELECT t.root AS thread_root");
        for (String column : projection) {
            String aggregationFunction = EmailProvider.THREAD_AGGREGATION_FUNCS.get(column);
            if ("thread_count".equals(column)) {
                query.append(",COUNT(t.root) AS thread_count");
            } else if (aggregationFunction != null) {
                // For a column c mapped to function F, this emits ",F(c) AS c", so the result
                // column keeps the projection name.
                query.append(",");
                query.append(aggregationFunction);
                query.append("(");
                query.append(column);
                query.append(") AS ");
                query.append(column);
            }
        }
        query.append(" FROM messages m LEFT JOIN threads t ON (t.message_id = m.id)");
        // The folders table is joined only when the projection asks for a folder column.
        if (Utility.arrayContainsAny(projection, (Object[]) EmailProvider.FOLDERS_COLUMNS)) {
            query.append("LEFT JOIN folders f ON (m.folder_id = f.id)");
        }
        // Deleted messages and rows with empty = 1 are excluded; empty may also be NULL.
        query.append(" WHERE (deleted = 0 AND (empty IS NULL OR empty != 1))");

        if (!StringUtils.isNullOrEmpty(selection)) {
            // The parentheses keep an OR inside selection from escaping the fixed filter.
            query.append(" AND (");
            query.append(selection);
            query.append(")");
        }
        query.append(" GROUP BY t.root");
    }

    public List<Long> getMessageIds() {
        return messageIds;
    }

    public List<String> getSenderNames() {
        return senderNames;
    }

    /**
     * Groups the mails from market addresses in the cursor into one entry.
     */
    @SuppressLint("NewApi")
    public Cursor groupThreadCursor(Context context, Cursor cursor) {
        // The shared lists are reset so they describe only this cursor.
        messageIds.clear();
        senderNames.clear();
        // The market sender addresses come from default preferences; an empty set leaves every row
        // visible.
        HashSet<String> hashSet = (HashSet<String>) WoMailApplication.getDefaultPreferences().getStringSet("market_mail_address", new HashSet<String>());
        String[] marketAddresses = hashSet.toArray(new String[]{});
        List<?> market_mail_address = java.util.Arrays.asList(marketAddresses);

        int groupPosition = -1;

        ThreadGroupCursor groupCursor = null;
        List<Integer> positions = new ArrayList<Integer>();

        List<Long> market_messageIds = new ArrayList<Long>();
        List<String> market_senderNames = new ArrayList<String>();
        int marketCount = 0;
        int groupedCount = 0;
        // Column 0 is read as the message id, column 1 as the sender name and column 5 as the
        // sender address, so the cursor must have that layout.
        while (cursor.moveToNext()) {
            String senderAddr = cursor.getString(5);
            long messageId = cursor.getLong(0);
            String senderName = cursor.getString(1);
            // Matching uses the first segment that pickSegment returns for the sender address.
            if (market_mail_address.contains(StringPairUtils.pickSegment(senderAddr, 0))) {

                // The first match stays visible as the group row and every later match is hidden.
                // Example: market mails at rows 1, 3 and 4 give groupPosition 1, positions [3, 4]
                // and groupedCount 2, with ids in the order row 1, row 3, row 4.
                if (marketCount > 0) {
                    market_messageIds.add(messageId);
                    market_senderNames.add(senderName);
                    positions.add(cursor.getPosition());
                    groupedCount++;
                } else {
                    marketCount++;
                    groupPosition = cursor.getPosition();
                    messageIds.add(messageId);
                    senderNames.add(senderName);
                }
            }
            if (groupedCount == 1) {
                cursor.getLong(4);
            }
        }
        // The hidden mails' ids and names follow the group row's entry.
        messageIds.addAll(market_messageIds);
        senderNames.addAll(market_senderNames);
        // positions is ascending because it is collected in cursor order, and moveToPosition
        // depends on that. groupPosition stays -1 when nothing matched.
        groupCursor = new ThreadGroupCursor(cursor, positions, groupPosition, groupedCount);
        // The single grouped cursor is wrapped in a MergeCursor using the date comparator.
        return new MergeCursor(new Cursor[]{groupCursor}, new MessageProvider.DateComparator());
    }

    /**
     * Query threads
     */
    public Cursor queryThreads(String accountId, final String[] projection, final String selection,
                               final String[] selectionArgs, final String sortOrder) {
        Account account = MailAccountService.getInstance().getAccountByUuid(accountId);
        final LockableDatabase database = getDatabase(account);
        try {
            // ThreadQueryCallback builds and runs the query; an unavailable storage error is
            // rethrown unchecked.
            return database.execute(false, new ThreadQueryCallback(this, projection, selection,
                    selectionArgs, sortOrder));
        } catch (UnavailableStorageException e) {
            throw new RuntimeException("Storage not available", e);
        }
    }

    /**
     * Query unread and flagged count.
     */
    public Cursor queryUnreadFlaggedCounts(String accountId, String[] projection, final String selection, final String[] selectionArgs) {
        final LockableDatabase database = getDatabase(MailAccountService.getInstance().getAccountByUuid(accountId));

        // A null projection means the default stats projection.
        if (projection == null) {
            projection = EmailProvider.STATS_DEFAULT_PROJECTION;
        }

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");

        boolean first = true;
        for (String column : projection) {
            if (!first) {
                query.append(',');
            } else {
                first = false;
            }

            // Only two columns are accepted. For both, the query becomes "SELECT SUM(read=0) AS
            // unread_count,SUM(flagged) AS flagged_count FROM messages …"; read=0 yields 1 for
            // unread rows, so the sum counts them.
            if ("unread_count".equals(column)) {
                query.append("SUM(read=0) AS unread_count");
            } else if ("flagged_count".equals(column)) {
                query.append("SUM(flagged) AS flagged_count");
            } else {
                throw new IllegalArgumentException("Column name not allowed: " + column);
            }
        }

        query.append(" FROM messages");

        // The folders table is joined only when the selection mentions a folder column.
        if (StringUtils.containsAny(selection, EmailProvider.FOLDERS_COLUMNS)) {
            query.append(" JOIN folders ON (folders.id = messages.folder_id)");
        }

        query.append(" WHERE (deleted=0 AND (empty IS NULL OR empty!=1))");

        if (!StringUtils.isNullOrEmpty(selection)) {
            query.append(" AND (");
            query.append(selection);
            query.append(")");
        }

        try {
            // RawQueryCallback runs the built query with selectionArgs bound.
            return database.execute(false, new RawQueryCallback(this, query, selectionArgs));
        } catch (UnavailableStorageException e) {
            throw new RuntimeException("Storage not available", e);
        }
    }

    public Cursor queryMessagesWithProjection(String accountId, String[] projection, final String threadRoot,
                                              String sortOrder) {
        final LockableDatabase database = getDatabase(MailAccountService.getInstance().getAccountByUuid(accountId));

        try {
            // ThreadListCallback builds the query for the given thread root and sort order.
            return database.execute(false, new ThreadListCallback(this, projection, sortOrder, threadRoot));
        } catch (UnavailableStorageException e) {
            throw new RuntimeException("Storage not available", e);
        }
    }

    /**
     * Set current folder
     */
    public void setCurrentFolder(String currentFolder) {
        this.currentFolder = currentFolder;
    }

    /**
     * Get current folder
     */
    public String getCurrentFolder() {
        return currentFolder;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public boolean isPendingSync() {
        return pendingSync;
    }

    public void setPendingSync(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    /**
     * Stores the starred unread count of the current account.
     */
    public void setStarredUnreadCount(int unread) {
        String uuid = MailAccountService.getInstance().getCurrentUuid();
        // The key includes the current account's uuid, so each account keeps its own count.
        WoMailApplication.getDefaultPreferences().edit().putInt("starred_unread_" + uuid, unread).apply();
    }

    public int getFlaggedMessageCount() {
        String uuid = MailAccountService.getInstance().getCurrentUuid();
        // Reads the value stored by setStarredUnreadCount, or 0 if none was stored.
        return WoMailApplication.getDefaultPreferences().getInt("starred_unread_" + uuid, 0);
    }

    public int getTotalMailCount(Context context) {
        // Sums getAccountMailCount over all accounts; a null account list gives 0.
        int t_count = 0;
        List<MailAccount> allAccount = MailAccountService.getInstance().getAccountList();
        if (allAccount != null) {
            for (MailAccount account : allAccount) {
                int an_count = getAccountMailCount(context, account.getUuid());
                t_count += an_count;
                Log.e(TAG, "UUID = " + account.getMail() + " " + an_count);
            }
        }
        Log.e(TAG, "邮件总数：" + t_count);
        return t_count;

    }

    public int getAccountMailCount(Context context, String an_uuid) {

        String[] selects = new String[]{"message_id"};
        Uri uri1 = Uri
                .withAppendedPath(EmailProvider.CONTENT_URI, "account/" + an_uuid + "/messages/email_count");
        Cursor cursor = context.getContentResolver().query(uri1, selects, null, null, null);
        int account_mail = 0;
        while (cursor.moveToNext()) {
            // If there are several rows the last one wins; with no rows the count stays 0.
            account_mail = cursor.getInt(cursor.getColumnIndex("total_size"));
        }
        cursor.close();

        return account_mail;
    }

    public Cursor queryAccountMessages(String accountUuid, String selects, String target, String[] arguments,
                                       String[] params) {
        Account account = MailAccountService.getInstance().getAccountByUuid(accountUuid);
        final LockableDatabase database = getDatabase(account);
        try {
            // CountCallback builds the query from the given selects, target and arguments.
            return database.execute(false, new CountCallback(this, arguments, target, selects, params));
        } catch (UnavailableStorageException e) {
            throw new RuntimeException("Storage not available", e);
        }

    }

    public boolean isNotifying() {
        return notifying;
    }

    public void setNotifying(boolean notifying) {
        this.notifying = notifying;
    }

    /**
     * Hides the given positions of the wrapped cursor and reports the grouped entry
     * with the grouped count and a fixed sender label.
     */
    public class ThreadGroupCursor extends CursorWrapper {

        /**
         * Underlying positions to hide; must be ascending for moveToPosition to map correctly.
         */
        public List<Integer> positions;
        /**
         * Logical position, used only while something is hidden.
         */
        private int currentPosition;
        private int threadPosition;
        private int threadCount;

        public ThreadGroupCursor(Cursor cursor, List<Integer> positions, int threadPosition, int threadCount) {
            super(cursor);
            this.positions = positions;
            this.threadPosition = threadPosition;
            this.threadCount = threadCount;
            // Rewinds the wrapped cursor, which groupThreadCursor left past its last row.
            cursor.moveToFirst();
            cursor.moveToPrevious();
        }

        @Override
        public int getCount() {
            // Hidden rows are taken out of the visible count: 5 rows with 2 hidden report 3.
            return super.getCount() - positions.size();
        }

        @Override
        public boolean moveToFirst() {
            return moveToPosition(0);
        }

        @Override
        public boolean isNull(int columnIndex) {
            return super.isNull(columnIndex);
        }

        @Override
        public boolean moveToLast() {
            return moveToPosition(getCount() - 1);
        }

        @Override
        public boolean moveToPosition(int position) {
            // With nothing hidden, positions pass straight through.
            if (positions.isEmpty()) {
                return super.moveToPosition(position);
            } else {
                currentPosition = position;
                // Shifts the logical position past every hidden row at or before it. With
                // positions [3, 4], logical 3 becomes 4 and then 5, while logical 2 stays 2.
                for (Integer _position : positions) {
                    if (_position <= position) {
                        position++;
                    } else {
                        break;
                    }
                }
                return super.moveToPosition(position);
            }
        }

        @Override
        public boolean moveToNext() {
            return this.moveToPosition(getPosition() + 1);
        }

        @Override
        public int getPosition() {
            // While rows are hidden, the logical position is reported instead of the underlying
            // one.
            return positions.isEmpty() ? super.getPosition() : currentPosition;
        }

        @Override
        public boolean moveToPrevious() {
            return this.moveToPosition(getPosition() - 1);
        }

        @Override
        public boolean isLast() {
            return positions.isEmpty() ? super.isLast() : currentPosition == getCount() - 1;
        }

        @Override
        public boolean move(int offset) {
            return this.moveToPosition(getPosition() + offset);
        }

        @Override
        public float getFloat(int columnIndex) {
            return super.getFloat(columnIndex);
        }

        @Override
        public int getInt(int columnIndex) {
            // At the group row, thread_count reports the number of hidden market mails.
            if (columnIndex == getColumnIndex("thread_count") && threadPosition != -1 && threadPosition == getPosition()) {
                return threadCount;
            }
            return super.getInt(columnIndex);
        }

        @Override
        public long getLong(int columnIndex) {
            return super.getLong(columnIndex);
        }

        @Override
        public String getString(int columnIndex) {
            // At the group row, the sender list is replaced by a fixed label.
            if (columnIndex == getColumnIndex("sender_list") && threadPosition != -1 && threadPosition == getPosition()) {
                return "广告邮件";
            }
            return super.getString(columnIndex);
        }

    }
}
