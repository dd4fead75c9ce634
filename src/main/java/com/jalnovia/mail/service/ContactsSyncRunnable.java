package com.jalnovia.mail.service;

import android.os.Handler;
import android.os.Looper;

import com.jalnovia.mail.data.bean.ContactsDbOperation;

/**
 * The sync thread of ContacterSyncService: syncs the mail contacts once, then runs the syncs that
 * the observers post to its handler.
 */
public class ContactsSyncRunnable implements Runnable {
    private final ContacterSyncService service;

    public ContactsSyncRunnable(ContacterSyncService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Looper.prepare();
        ContacterSyncService.setHandler(service, new Handler(Looper.myLooper()));
        ContacterSyncService.setContactCount(service, ContacterSyncService.queryContactCount(service));
        service.syncEmailContacts(ContactsDbOperation.STATE_ALL);
        Looper.loop();
    }
}
