/*
 * Reads every data row of the contacts provider and folds the rows into one Contact2 per raw
 * contact. The first row of a raw contact creates its contact and uid. Name rows set its names,
 * phone and email rows append to its lists, and other rows are ignored.
 */
package com.jalnovia.acsdk.resource;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import at.bitfire.contacts.Contact2;

/**
 * The phone's own contacts, read from the contacts provider as vCard contacts (names, phones,
 * mails), for uploading to the account's address book.
 */
public class LocalAddressBook {

    final Account account;
    final ContentProviderClient provider;

    public LocalAddressBook(Account account, ContentProviderClient provider) {
        this.account = account;
        this.provider = provider;
    }

    /** Every local contact, one per raw contact; empty without a contacts provider. */
    public List<Contact2> getAll() throws RemoteException {
        // Keyed by raw contact id. Insertion order is kept, so the result follows the query's
        // ascending id order.
        Map<Long, Contact2> contacts = new LinkedHashMap<Long, Contact2>();
        if (provider == null) {
            return new ArrayList<Contact2>();
        }
        // The null selection returns rows of all raw contacts. The reads below use indexes 0 to 5,
        // which follow this projection's order.
        Cursor cursor = provider.query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3,
                        ContactsContract.RawContacts.SOURCE_ID },
                null, null, ContactsContract.Data.RAW_CONTACT_ID);
        // A null cursor is treated the same as a provider with no contacts.
        if (cursor == null) {
            return new ArrayList<Contact2>();
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Contact2 contact = contacts.get(id);
                if (contact == null) {
                    contact = new Contact2();
                    // a contact that a restore brought keeps the address book's uid, so a backup replaces its card
                    contact.uid = cursor.isNull(5) ? "local-" + id : cursor.getString(5);
                    contacts.put(id, contact);
                }
                String mime = cursor.getString(1);
                String data1 = cursor.getString(2);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                    // For a name row, DATA1 is the display name, DATA2 the given name and DATA3
                    // the family name. A later name row for the same raw contact overwrites them.
                    contact.displayName = data1;
                    contact.givenName = cursor.getString(3);
                    contact.familyName = cursor.getString(4);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mime) && data1 != null) {
                    contact.telephones.add(new Contact2.LabeledProperty<ezvcard.property.Telephone>(
                            new ezvcard.property.Telephone(data1)));
                } else if (Email.CONTENT_ITEM_TYPE.equals(mime) && data1 != null) {
                    contact.emails.add(new Contact2.LabeledProperty<ezvcard.property.Email>(
                            new ezvcard.property.Email(data1)));
                }
            }
        } finally {
            cursor.close();
        }
        // Returns a list copy in first-seen order, which is empty when no rows came back.
        return new ArrayList<Contact2>(contacts.values());
    }
}
