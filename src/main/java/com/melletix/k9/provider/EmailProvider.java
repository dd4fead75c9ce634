package com.melletix.k9.provider;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the message provider: its URI and the columns of the local store's tables as the
 * message lists read them. The provider registered at this authority is
 * com.jalnovia.mail.core.provider.MessageProvider.
 */
public class EmailProvider {
    public static final String AUTHORITY = "com.jalnovia.android.provider.email";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /** Message list columns; the lists read several of them by position. */
    public static final String[] PROJECTION = {
            "id", "uid", "internal_date", "subject", "date", "sender_list", "to_list", "cc_list", "read",
            "flagged", "answered", "forwarded", "attachment_count", "folder_id", "preview", "root",
            "account_uuid", "name", "message_type"
    };

    /** PROJECTION and the number of messages of each thread, at position 19. */
    public static final String[] THREADED_PROJECTION = {
            "id", "uid", "internal_date", "subject", "date", "sender_list", "to_list", "cc_list", "read",
            "flagged", "answered", "forwarded", "attachment_count", "folder_id", "preview", "root",
            "account_uuid", "name", "message_type", "thread_count"
    };

    /** Columns of the folders table, which a query must join to read them. */
    public static final String[] FOLDERS_COLUMNS = {
            "name", "last_updated", "unread_count", "visible_limit", "status", "push_state", "last_pushed",
            "flagged_count", "integrate", "top_group", "poll_class", "push_class", "display_class"
    };

    /** Message columns whose names the joined tables share, and that need the "m." prefix. */
    public static final String[] FIXUP_MESSAGES_COLUMNS = {"id"};

    public static final String[] STATS_DEFAULT_PROJECTION = {"unread_count", "flagged_count"};

    /** How a thread's row shows each column: the newest date, unread if any is, and so on. */
    public static final Map<String, String> THREAD_AGGREGATION_FUNCS = new HashMap<String, String>();

    static {
        THREAD_AGGREGATION_FUNCS.put("date", "MAX");
        THREAD_AGGREGATION_FUNCS.put("internal_date", "MAX");
        THREAD_AGGREGATION_FUNCS.put("read", "MIN");
        THREAD_AGGREGATION_FUNCS.put("flagged", "MAX");
        THREAD_AGGREGATION_FUNCS.put("answered", "MIN");
        THREAD_AGGREGATION_FUNCS.put("forwarded", "MIN");
        THREAD_AGGREGATION_FUNCS.put("attachment_count", "SUM");
    }

    public static class MessageColumns {
        public static final String DATE = "date";
    }
}
