package com.jalnovia.mail.ui.contact;

import android.content.Context;
import android.text.TextUtils;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.data.bean.MailContactsDBOperation;
import com.jalnovia.mail.entity.MailContactEntity;

import java.util.ArrayList;

/**
 * Fills the legacy mail contacts (MailContactsDBOperation) from the mail address book the app
 * keeps (ContactDB's web, recent and new contacts), an entry per address (named by it when the
 * contact has no name), then tells the listener, on this thread.
 */
public class ContactsSyncTask extends Thread {

    /** Told that the mail contacts are in step. */
    public interface Listener {
        void onContactsSynced();
    }

    private final Context context;
    private final Listener listener;

    public ContactsSyncTask(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        ArrayList<MailContactEntity> entries = new ArrayList<MailContactEntity>();
        ArrayList<Contact> contacts = ContactDB.getInstance().getContactList(false);
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (TextUtils.isEmpty(contact.getMainAccount())) {
                    continue;
                }
                for (String address : contact.getMainAccount().split(",")) {
                    MailContactEntity entry = new MailContactEntity();
                    entry.setMailAddr(address.trim());
                    entry.setContactName(TextUtils.isEmpty(contact.getShowName()) ? entry.getMailAddr() : contact.getShowName());
                    entry.setMailSource(contact.getOriginType());
                    entries.add(entry);
                }
            }
        }
        MailContactsDBOperation.instance(context).insertEmailContacts(entries);
        listener.onContactsSynced();
    }
}
