package com.jalnovia.mail.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.jalnovia.mail.data.bean.ContactsDbOperation;

/**
 * Syncs the mail contacts, on the service's sync thread, when the call log changed.
 */
public class CallLogObserver extends ContentObserver {
    private final ContacterSyncService service;

    public CallLogObserver(ContacterSyncService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        Handler sync = ContacterSyncService.getHandler(service);
        if (sync == null) {
            return; // the first sync is still to come
        }
        sync.post(new Runnable() {
            @Override
            public void run() {
                service.syncEmailContacts(ContactsDbOperation.STATE_CALL_LOG);
            }
        });
    }
}
