/*
 * Holds, for each account uuid, pending column values per message id and a set of hidden message
 * ids, so that lists can overlay changes the store does not have yet. A cache is created on the
 * first getCache call and kept in a static map. getCache synchronizes on the class and the other
 * methods on their cache.
 */
package com.melletix.k9.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Changes to an account's messages that the message lists show before the store has them:
 * column values set by a flag change, and messages on their way to deletion.
 */
public class EmailProviderCache {
    /**
     * Entries are never removed here, so a cache lives as long as the class.
     */
    private static final Map<String, EmailProviderCache> sCaches = new HashMap<String, EmailProviderCache>();

    private final Map<Long, Map<String, String>> mValues = new HashMap<Long, Map<String, String>>();
    private final Set<Long> mHidden = new HashSet<Long>();

    public static synchronized EmailProviderCache getCache(String accountUuid) {
        EmailProviderCache cache = sCaches.get(accountUuid);
        if (cache == null) {
            cache = new EmailProviderCache();
            sCaches.put(accountUuid, cache);
        }
        return cache;
    }

    public synchronized void setValueForMessages(Collection<Long> messageIds, String column, String value) {
        for (Long id : messageIds) {
            Map<String, String> values = mValues.get(id);
            if (values == null) {
                values = new HashMap<String, String>();
                mValues.put(id, values);
            }
            values.put(column, value);
        }
    }

    /**
     * When a message's last column is removed, its entry goes too, so getValueForMessage returns
     * null for that message.
     */
    public synchronized void removeValueForMessages(Collection<Long> messageIds, String column) {
        for (Long id : messageIds) {
            Map<String, String> values = mValues.get(id);
            if (values != null) {
                values.remove(column);
                if (values.isEmpty()) {
                    mValues.remove(id);
                }
            }
        }
    }

    /**
     * Null means there is no pending value for that message and column.
     */
    public synchronized String getValueForMessage(long messageId, String column) {
        Map<String, String> values = mValues.get(messageId);
        return values == null ? null : values.get(column);
    }

    /**
     * Hiding an id twice has no extra effect, and a single unhide undoes it.
     */
    public synchronized void hideMessages(Collection<Long> messageIds) {
        mHidden.addAll(messageIds);
    }

    public synchronized void unhideMessages(Collection<Long> messageIds) {
        mHidden.removeAll(messageIds);
    }

    public synchronized boolean isMessageHidden(long messageId) {
        return mHidden.contains(messageId);
    }
}
