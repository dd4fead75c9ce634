/*
 * Feeds ContacterSyncService a fake address book and call log through content providers, and
 * checks the mail contacts and recent contacts it stores. The two static lists are the data that
 * Phone serves. The test adds rows, notifies the matching URI, and waits with until for the stored
 * contacts to match. Phone's query and the later additions to either list hold the CONTACTS lock.
 */
package com.jalnovia.mail.service;

import static org.junit.Assert.assertEquals;
import static com.jalnovia.mail.wo.activity.AccountScreensTest.until;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.jalnovia.mail.data.bean.ContactsDbOperation_Old;
import com.jalnovia.mail.data.bean.RecentContactsDBOperation;
import com.jalnovia.mail.entity.ContactEntity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The service keeps the mail contacts in step with the phone's address book (all contacts with an
 * address) and its call log (the contacts called most often).
 */
@RunWith(RobolectricTestRunner.class)
public class ContacterSyncServiceTest {
    /** contact id, name, number or address, kind: the address book's data rows */
    private static final List<String[]> CONTACTS = new ArrayList<String[]>();
    /** number, cached name: the call log */
    private static final List<String[]> CALLS = new ArrayList<String[]>();

    /** The phone's address book and call log as their providers serve them. */
    public static class Phone extends Screens.DeviceRecords {
        /**
         * Answers by URI. The call log returns its rows as given. The data URI returns the contact
         * rows with the name repeated as a fifth column. The contacts URI returns one contact id
         * per row. Any other URI gets an empty cursor with an _id column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            synchronized (CONTACTS) {
                if (uri.equals(CallLog.Calls.CONTENT_URI)) {
                    // Uses the caller's projection, so each two-value call row needs a two-column
                    // projection; MatrixCursor.addRow rejects a row of the wrong length.
                    MatrixCursor cursor = new MatrixCursor(projection);
                    for (String[] call : CALLS) {
                        cursor.addRow(call);
                    }
                    return cursor;
                }
                if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                    MatrixCursor cursor = new MatrixCursor(projection);
                    for (String[] row : CONTACTS) {
                        // Data rows get five values, so the service's projection for this URI must
                        // have exactly five columns.
                        cursor.addRow(new Object[]{row[0], row[1], row[2], row[3], row[1]});
                    }
                    return cursor;
                }
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
                if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                    for (String[] row : CONTACTS) {
                        cursor.addRow(new Object[]{row[0]});
                    }
                }
                return cursor;
            }
        }
    }

    /**
     * Flattens contacts to "name address" strings, so whole lists can be compared in order with
     * equals.
     */
    private static List<String> mails(List<ContactEntity> contacts) {
        List<String> mails = new ArrayList<String>();
        for (ContactEntity contact : contacts) {
            mails.add(contact.getDisplayName() + " " + contact.getMail());
        }
        return mails;
    }

    @Test
    public void mailContactsFollowThePhonesContactsAndCallLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One Phone class serves both authorities, and the lists are static, so both providers see
        // the same data.
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Phone.class, CallLog.AUTHORITY);
        CONTACTS.add(new String[]{"1", "Bob", "bob@example.com", "vnd.android.cursor.item/email_v2"});
        // The service is only created; nothing is started. The test expects creation alone to run
        // the first sync and to pick up the change notifications sent later.
        Robolectric.buildService(ContacterSyncService.class).create();
        ContactsDbOperation_Old contacts = ContactsDbOperation_Old.instance(app);
        until(() -> mails(contacts.getContactMails()).equals(List.of("Bob bob@example.com")));

        synchronized (CONTACTS) {
            // A phone-kind row: the expected address drops the +86 prefix, the spaces and the
            // dashes, so +86 130-1234-5678 becomes 13012345678 followed by the mail domain.
            CONTACTS.add(new String[]{"2", "Carol", "+86 130-1234-5678", "vnd.android.cursor.item/phone_v2"});
        }
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        until(() -> mails(contacts.getContactMails()).equals(List.of("Bob bob@example.com", "Carol 13012345678@wo.cn")));

        synchronized (CONTACTS) {
            // The 13012345678 number is called three times and the 13800000000 number once, so the
            // former must come first among recent contacts. The service number has no cached name
            // and must be left out.
            CALLS.add(new String[]{"13800000000", "Dan"});
            for (int i = 0; i < 3; i++) {
                CALLS.add(new String[]{"13012345678", "Carol"});
            }
            CALLS.add(new String[]{"10010", null}); // a service number has no address
        }
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        RecentContactsDBOperation recent = RecentContactsDBOperation.instance(app);
        until(() -> mails(recent.getRecentContactMails())
                .equals(List.of("Carol 13012345678@wo.cn", "Dan 13800000000@139.com")));
    }
}
