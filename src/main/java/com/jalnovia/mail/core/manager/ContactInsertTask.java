/*
 * Runnable that reloads the loader's local contacts, writes each one into the contact database and
 * reports the outcome. It calls onStart2 when at least one contact was written and onStop when the
 * list is null or empty.
 */
package com.jalnovia.mail.core.manager;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.callbacks.NoOpCallbacks;

class ContactInsertTask implements Runnable {
    final ContactManager loader;
    final NoOpCallbacks callback;

    ContactInsertTask(ContactManager loader, NoOpCallbacks callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void run() {
        loader.reloadLocalContacts();
        // Null and empty lists both take the onStop branch, so on a normal return the callback
        // gets one of the two calls.
        if (loader.contacts != null && loader.contacts.size() > 0) {
            for (int i = 0; i < loader.contacts.size(); i++) {
                Contact contact = loader.contacts.get(i);
                ContactDB.getInstance().insert(contact);
            }
            callback.onStart2();
        } else {
            callback.onStop();
        }
    }
}
