package com.jalnovia.acsdk;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.jalnovia.acsdk.model.ContactInfo;
import com.jalnovia.acsdk.model.LoginCredentials;
import com.jalnovia.acsdk.model.ServiceDB;
import com.jalnovia.acsdk.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import at.bitfire.contacts.Contact2;
import ezvcard.Ezvcard;
import ezvcard.VCard;

/**
 * The sync adapter of the cloud address book's accounts for the phone's contacts, which
 * ContentResolver.requestSync runs: brings the vCards of the account's synced address book into
 * the account's raw contacts, replaces those that it holds already, drops those that the address
 * book no longer holds, and tells the screen that asked (action_sync_result) what it added, changed
 * and deleted.
 */
public class ContactsSyncAdapterService extends Service {

    static final String TAG = "ContactsSync";

    AbstractThreadedSyncAdapter adapter;

    @Override
    public void onCreate() {
        super.onCreate();
        adapter = new ContactsSyncAdapter(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }

    static class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {

        ContactsSyncAdapter(Context context) {
            super(context, true);
        }

        private static Uri asSyncAdapter(Uri uri) {
            return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        }

        /** The address book of the account marked for sync, or null. */
        private String syncedCollection(String accountName) {
            ServiceDB.OpenHelper dbHelper = new ServiceDB.OpenHelper(getContext());
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.rawQuery("SELECT c.url FROM collections c JOIN services s ON c.serviceID = s._id"
                        + " WHERE s.accountName = ? AND s.service = 'carddav' AND c.sync = 1", new String[] { accountName });
                try {
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                }
            } finally {
                dbHelper.close();
            }
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                SyncResult syncResult) {
            ArrayList<ContactInfo> added = new ArrayList<ContactInfo>();
            ArrayList<ContactInfo> changed = new ArrayList<ContactInfo>();
            ArrayList<ContactInfo> deleted = new ArrayList<ContactInfo>();
            try {
                String collection = syncedCollection(account.name);
                if (collection == null) {
                    return;
                }
                AccountSettings settings = new AccountSettings(getContext(), account);
                DavResourceFinder finder = new DavResourceFinder(getContext(),
                        new LoginCredentials(null, settings.userName(), settings.password()));
                Map<String, Contact2> remote = new HashMap<String, Contact2>();
                Map<String, Contact2> replaced = new HashMap<String, Contact2>(); // by the local raw contact's id
                for (DavResourceFinder.DavResponse r : DavResourceFinder.parse(finder.propfind(collection, 1, "<d:resourcetype/>"))) {
                    String name = r.href.substring(r.href.lastIndexOf('/') + 1);
                    String text = r.resourceTypes.contains("collection") ? null : finder.queryVCard(name, collection);
                    if (text != null) {
                        Contact2 contact = contact(Ezvcard.parse(text).first());
                        remote.put(contact.uid, contact);
                    }
                }
                Cursor cursor = provider.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID, RawContacts.SOURCE_ID },
                        RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
                        new String[] { account.name, account.type }, null);
                try {
                    while (cursor.moveToNext()) {
                        Contact2 kept = remote.remove(cursor.getString(1));
                        if (kept == null) {
                            provider.delete(asSyncAdapter(RawContacts.CONTENT_URI), RawContacts._ID + "=?",
                                    new String[] { cursor.getString(0) });
                            Contact2 gone = new Contact2();
                            gone.uid = cursor.getString(1);
                            deleted.add(new ContactInfo(gone));
                            syncResult.stats.numDeletes++;
                        } else {
                            replaced.put(cursor.getString(0), kept);
                        }
                    }
                } finally {
                    cursor.close();
                }
                // the address book's copy replaces the one on the device, once the cursor is closed,
                // so that the cursor doesn't meet the new raw contacts
                for (Map.Entry<String, Contact2> each : replaced.entrySet()) {
                    provider.delete(asSyncAdapter(RawContacts.CONTENT_URI), RawContacts._ID + "=?",
                            new String[] { each.getKey() });
                    insert(provider, account, each.getValue());
                    changed.add(new ContactInfo(each.getValue()));
                    syncResult.stats.numUpdates++;
                }
                for (Contact2 contact : remote.values()) {
                    insert(provider, account, contact);
                    added.add(new ContactInfo(contact));
                    syncResult.stats.numInserts++;
                }
            } catch (Exception e) {
                Log.w(TAG, "sync of " + account.name + " failed", e);
                syncResult.stats.numIoExceptions++;
            } finally {
                Intent result = new Intent(IntentUtil.ACTION_SYNC_RESULT);
                result.putExtra(IntentUtil.SERVICE_2_SYNC_CALLER_ADDED_LIST, added);
                result.putExtra(IntentUtil.SERVICE_2_SYNC_CALLER_CHANGED_LIST, changed);
                result.putExtra(IntentUtil.SERVICE_2_SYNC_CALLER_DELETED_LIST, deleted);
                result.setPackage(getContext().getPackageName());
                getContext().sendBroadcast(result);
            }
        }

        private static Contact2 contact(VCard card) {
            Contact2 contact = new Contact2();
            contact.uid = card.getUid() != null ? card.getUid().getValue() : null;
            contact.displayName = card.getFormattedName() != null ? card.getFormattedName().getValue() : null;
            if (card.getStructuredName() != null) {
                contact.givenName = card.getStructuredName().getGiven();
                contact.familyName = card.getStructuredName().getFamily();
            }
            for (ezvcard.property.Telephone phone : card.getTelephoneNumbers()) {
                contact.telephones.add(new Contact2.LabeledProperty<ezvcard.property.Telephone>(phone));
            }
            for (ezvcard.property.Email email : card.getEmails()) {
                contact.emails.add(new Contact2.LabeledProperty<ezvcard.property.Email>(email));
            }
            return contact;
        }

        /** The contact as a raw contact of the account, with its name, phones and mails. */
        private static void insert(ContentProviderClient provider, Account account, Contact2 contact) throws Exception {
            ContentValues values = new ContentValues();
            values.put(RawContacts.ACCOUNT_NAME, account.name);
            values.put(RawContacts.ACCOUNT_TYPE, account.type);
            values.put(RawContacts.SOURCE_ID, contact.uid);
            long id = ContentUris.parseId(provider.insert(asSyncAdapter(RawContacts.CONTENT_URI), values));
            values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.DISPLAY_NAME, contact.displayName);
            values.put(StructuredName.GIVEN_NAME, contact.givenName);
            values.put(StructuredName.FAMILY_NAME, contact.familyName);
            provider.insert(asSyncAdapter(ContactsContract.Data.CONTENT_URI), values);
            for (Contact2.LabeledProperty<ezvcard.property.Telephone> phone : contact.telephones) {
                insertData(provider, id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone.value.getText());
            }
            for (Contact2.LabeledProperty<ezvcard.property.Email> email : contact.emails) {
                insertData(provider, id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, email.value.getValue());
            }
        }

        private static void insertData(ContentProviderClient provider, long rawContactId, String mimeType, String column,
                String value) throws Exception {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE, mimeType);
            values.put(column, value);
            provider.insert(asSyncAdapter(ContactsContract.Data.CONTENT_URI), values);
        }
    }
}
