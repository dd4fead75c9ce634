package com.jalnovia.mail.core.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.SqlQueryBuilder;

import java.util.Arrays;

/**
 * Lists the messages of an account (one row per message) that match the selection.
 */
class MessageListQuery implements LockableDatabase.DbCallback {

    final MessageProvider provider;
    final String selection;
    final String[] projection;
    final String sortOrder;
    final String[] selectionArgs;

    MessageListQuery(MessageProvider messageProvider, String selection, String[] projection, String sortOrder,
            String[] selectionArgs) {
        provider = messageProvider;
        this.selection = selection;
        this.projection = projection;
        this.sortOrder = sortOrder;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public Object doDbWork(SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        return queryMessages(db);
    }

    /**
     * The columns come from the message, its thread (root) and its folder (name and the other
     * folder columns); message_type is 'mail'. Messages marked deleted or empty are left out.
     */
    public Cursor queryMessages(SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        StringBuilder sql = new StringBuilder("SELECT ");
        boolean first = true;
        for (String column : projection) {
            if (!first) {
                sql.append(",");
            } else {
                first = false;
            }
            if ("message_type".equals(column)) {
                sql.append("'mail' AS message_type");
            } else if ("root".equals(column)) {
                sql.append("t.root AS root");
            } else if (Arrays.asList(EmailProvider.FOLDERS_COLUMNS).contains(column)) {
                sql.append("f.").append(column).append(" AS ").append(column);
            } else {
                sql.append("m.").append(column).append(" AS ").append(column);
            }
        }
        sql.append(" FROM messages m LEFT JOIN threads t ON (t.message_id = m.id)")
                .append(" LEFT JOIN folders f ON (m.folder_id = f.id)")
                .append(" WHERE m.deleted = 0 AND (m.empty IS NULL OR m.empty != 1)");
        if (selection != null && selection.trim().length() > 0) {
            // The joined tables share the name id, so a selection's id is the message's.
            sql.append(" AND (")
                    .append(SqlQueryBuilder.addPrefixToSelection(EmailProvider.FIXUP_MESSAGES_COLUMNS, "m.", selection))
                    .append(")");
        }
        if (sortOrder != null && sortOrder.trim().length() > 0) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        return db.rawQuery(sql.toString(), selectionArgs);
    }
}
