package com.jalnovia.mail.core.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melletix.k9.mail.store.LockableDatabase;
import com.melletix.k9.mail.store.UnavailableStorageException;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.SqlQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查询会话列表：每个会话一行。
 */
class ThreadQueryCallback implements LockableDatabase.DbCallback {
    final MailQueryManager manager;
    /** 需要查询的列名 */
    final String[] projection;
    /** 查询条件 */
    final String selection;
    /** 选择参数 */
    final String[] selectionArgs;
    /** 排序字符串 */
    final String sortOrder;

    ThreadQueryCallback(MailQueryManager manager, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        this.manager = manager;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    public Object doDbWork(final SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        return queryThreads(db);
    }

    /**
     * One row per thread root among the messages that match the selection: the newest matching
     * message of the thread, with the thread's count and the aggregated columns (newest date,
     * unread if any is, flagged if any is, …) of its matching messages.
     */
    public Cursor queryThreads(final SQLiteDatabase db) throws LockableDatabase.WrappedException,
            UnavailableStorageException {
        // The joined tables share the name id, so a selection's id is the message's.
        String where = SqlQueryBuilder.addPrefixToSelection(EmailProvider.FIXUP_MESSAGES_COLUMNS, "m.", selection);
        boolean hasSelection = where != null && where.trim().length() > 0;

        // The grouping always yields the date and the count, which pick and describe each row.
        List<String> grouped = new ArrayList<String>(Arrays.asList(projection));
        if (!grouped.contains("date")) {
            grouped.add("date");
        }
        if (!grouped.contains("thread_count")) {
            grouped.add("thread_count");
        }

        StringBuilder sql = new StringBuilder("SELECT ");
        boolean first = true;
        for (String column : projection) {
            if (!first) {
                sql.append(",");
            } else {
                first = false;
            }
            if ("id".equals(column)) {
                sql.append("m.id AS id");
            } else if ("thread_count".equals(column) || EmailProvider.THREAD_AGGREGATION_FUNCS.containsKey(column)) {
                sql.append("a.").append(column).append(" AS ").append(column);
            } else if ("message_type".equals(column)) {
                sql.append("'mail' AS message_type");
            } else if ("root".equals(column)) {
                sql.append("t.root AS root");
            } else if (Arrays.asList(EmailProvider.FOLDERS_COLUMNS).contains(column)) {
                sql.append("f.").append(column).append(" AS ").append(column);
            } else {
                sql.append("m.").append(column).append(" AS ").append(column);
            }
        }
        sql.append(" FROM (");
        manager.appendThreadQuery(grouped.toArray(new String[grouped.size()]), where, selectionArgs, sql);
        sql.append(") a JOIN threads t ON (t.root = a.thread_root)")
                .append(" JOIN messages m ON (m.id = t.message_id)")
                .append(" LEFT JOIN folders f ON (m.folder_id = f.id)")
                .append(" WHERE m.deleted = 0 AND (m.empty IS NULL OR m.empty != 1) AND m.date = a.date");
        List<String> args = new ArrayList<String>();
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (hasSelection) {
            // The shown message must match the selection too, so its values are bound again.
            sql.append(" AND (").append(where).append(")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        sql.append(" GROUP BY t.root");
        if (sortOrder != null && sortOrder.trim().length() > 0) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        return db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
    }
}
