package com.jalnovia.mail.util;

import android.content.Context;

import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Syncs the user's collected mailboxes (the accounts besides the default one) with the list the
 * server collects into the default account's number: each account whose mailbox the server no
 * longer collects is told to the listeners, which take it off their lists.
 */
public class SyncManager {
    private static SyncManager instance;
    private static final List<SyncListener> listeners = new ArrayList<SyncListener>();

    private final Context context;
    /** the mailboxes the last sync found no longer collected */
    private final Set<String> removed = new HashSet<String>();
    private boolean running;

    private SyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager(context);
        }
        return instance;
    }

    /** Forgets the manager, its results and its listeners (the user logged off). */
    public static synchronized void reset() {
        instance = null;
        listeners.clear();
    }

    public static synchronized void addListener(SyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(SyncListener listener) {
        listeners.remove(listener);
    }

    /** Forgets what the last sync found. */
    public synchronized void clearState() {
        removed.clear();
    }

    /** Asks the server for the collected mailboxes; a sync already running goes on alone. */
    public synchronized void sync() {
        if (running) {
            return;
        }
        Account main = Preferences.getPreferences(context).getDefaultAccount();
        running = true;
        try {
            ProxyCollectManager.getInstance().queryProxyMail(main == null ? null : main.getEmail(),
                    new ProxyCollectManager.CollectCallback() {
                        public void onCollectResult(List<MailCollectAccount> collection, String code, boolean success) {
                            finished(collection, success && collection != null);
                        }
                    });
            if (main == null) {
                finished(null, false);
            }
        } catch (Exception e) {
            finished(null, false);
        }
    }

    private void finished(List<MailCollectAccount> collection, boolean success) {
        List<SyncListener> told;
        synchronized (this) {
            running = false;
            told = new ArrayList<SyncListener>(listeners);
        }
        if (success) {
            Set<String> collected = new HashSet<String>();
            for (MailCollectAccount mailbox : collection) {
                collected.add(mailbox.getPopUser());
            }
            Account[] accounts = Preferences.getPreferences(context).getAccounts().toArray(new Account[0]);
            Account main = Preferences.getPreferences(context).getDefaultAccount();
            for (int i = 0; i < accounts.length; i++) {
                String email = accounts[i].getEmail();
                if ((main == null || !email.equals(main.getEmail())) && !collected.contains(email) && removed.add(email)) {
                    for (SyncListener listener : told) {
                        listener.onAccountRemoved(email);
                    }
                }
            }
        }
        for (SyncListener listener : told) {
            listener.onSyncFinished(success);
        }
    }
}
