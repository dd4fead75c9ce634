package com.jalnovia.mail.service;

import android.os.Handler;

import com.jalnovia.mail.data.bean.ContactsDbOperation;

/**
 * Syncs the mail contacts, on the service's sync thread, when the call log changed.
 */
public class CallLogObserver extends ContactsObserver {

    public CallLogObserver(ContacterSyncService service, Handler handler) {
        super(service, handler);
    }

    @Override
    protected void sync() {
        service.syncEmailContacts(ContactsDbOperation.STATE_CALL_LOG);
    }
}
