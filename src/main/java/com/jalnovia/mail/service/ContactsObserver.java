package com.jalnovia.mail.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalnovia.mail.data.bean.ContactsDbOperation;

/**
 * Syncs the mail contacts, on the service's sync thread, when the number of the phone's contacts
 * changed.
 */
public class ContactsObserver extends ContentObserver {
    protected final ContacterSyncService service;

    public ContactsObserver(ContacterSyncService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        Handler syncThread = ContacterSyncService.getHandler(service);
        if (syncThread == null) {
            return; // the first sync is still to come
        }
        syncThread.post(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        });
    }

    /** Runs on the sync thread. */
    protected void sync() {
        int count = ContacterSyncService.queryContactCount(service);
        if (count != ContacterSyncService.getContactCount(service)) {
            ContacterSyncService.setContactCount(service, count);
            service.syncEmailContacts(ContactsDbOperation.STATE_CONTACTS);
        }
    }
}
