/*
 * Watches the system contacts provider and mirrors its raw contacts into the app's own contact
 * store through ContactManager. Each change that carries a URI runs syncContacts. That pass reads
 * every raw contact row and compares its version with the version saved in the activity's
 * preferences, under the activity's raw-contacts prefix plus the contact id. It then inserts,
 * updates or deletes the contact to match. A second pass, removeDeletedContacts, drops any saved
 * key not seen in the first pass. After each change it reloads the activity's contact list and
 * posts message 24579 to the activity's handler so the list view is redrawn.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.jalnovia.mail.core.manager.ContactManager;

import java.util.HashMap;
import java.util.Map;

class ContactChangeObserver extends ContentObserver {

    final LocalContactActivity localContactActivity;

    ContactChangeObserver(LocalContactActivity localcontactActivity, Handler handler) {
        super(handler);
        localContactActivity = localcontactActivity;
    }

    @Override
    public void onChange(boolean onSelfChange) {
        super.onChange(onSelfChange);
        // Only logs; the sync runs from the two-argument overload, which the platform calls when
        // dispatching a change with a URI.
        Log.e("ContactManager", "是否发生变化：" + onSelfChange);
    }

    @Override
    public void onChange(boolean onSelfChange, Uri uri) {

        Log.e("ContactManager", "变化的uri:" + uri);
        // Does not call super, so the one-argument onChange is not reached through this path.
        syncContacts();
    }

    /**
     * 此为通讯录信息改变后进行更新的操作
     */
    private void syncContacts() {
        // 得到系统通讯录raw_contacts的信息
        Cursor cursor = localContactActivity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                null, null, null, null);
        // A null cursor skips both passes, so no preference or store entry changes.
        if (cursor != null) {
            // 用来保存所有的联系人条目
            Map<String, Integer> map = new HashMap<String, Integer>();
            // Several raw contacts can share one contact id; they map to the same key, and the
            // last row read sets that key's version in map.
            while (cursor.moveToNext()) {
                // 得到某个联系人的id号
                Long iContactsId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                // 得到某个联系人信息的版本号
                int newVersion = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION));
                // 得到某个联系人信息的删除标记
                int newDeleted = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.DELETED));

                Log.e("ContentObserver", "id:" + iContactsId + " version:" + newVersion);

                // 得到该联系人在首选项文件中的key
                String thisContact = localContactActivity.selfRawContactsPrefix + iContactsId;

                // 将该id加入到map中，后续用来判断一个联系人是否被删除过
                map.put(thisContact, newVersion);

                // 该联系人在首选项文件中是否存在
                boolean exists = false;
                // Scans every saved key for an exact match; any match marks the contact as known,
                // so the insert after this loop is skipped.
                for (String key : localContactActivity.prefs.getAll().keySet()) {
                    // 是否存在该联系人
                    if (key.equals(thisContact)) {
                        // 首选项文件中已经存在该联系人，他的版本号
                        int oldVersion = localContactActivity.prefs.getInt(thisContact, -1);
                        // Because the key was just found, the -1 default comes back only when -1
                        // itself was stored; that case is handled as a new contact.
                        if (oldVersion == -1) {
                            Log.e("ContentObserver", "没有该联系人");
                            // 首选项文件还没有这个联系人
                            localContactActivity.prefs.edit().putInt(thisContact, newVersion).commit();
                            ContactManager.getInstance(LocalContactActivity.appContext).insertContact(iContactsId);
                            localContactActivity.loadContacts();
                            localContactActivity.handler.sendEmptyMessage(24579);
                            exists = true;
                        } else {
                            Log.e("ContentObserver", "有该条联系人");
                            // An equal or lower provider version leaves the saved version alone,
                            // e.g. saved 3 and provider 3 means no update.
                            if (oldVersion < newVersion) {
                                Log.e("ContentObserver", "更新");
                                ContactManager.getInstance(LocalContactActivity.appContext).updateContact(iContactsId);
                                // 刷新该联系人在首选项文件中维护的最新版本号
                                localContactActivity.prefs.edit().putInt(thisContact, newVersion).commit();
                                localContactActivity.loadContacts();
                                localContactActivity.handler.sendEmptyMessage(24579);
                            }
                            // The key stays in map after this removal, so the second pass does not
                            // handle the same contact again.
                            if (newDeleted == 1) {
                                Log.e("ContentObserver", "删除");
                                ContactManager.getInstance(LocalContactActivity.appContext).deleteContact(iContactsId);
                                localContactActivity.prefs.edit().remove(thisContact).commit();
                                localContactActivity.loadContacts();
                                localContactActivity.handler.sendEmptyMessage(24579);
                            }
                            exists = true;
                        }
                    }
                }
                // 如果首选项文件中没有这个联系人
                if (!exists && newDeleted != 1) {
                    // 首选项文件还没有这个联系人
                    Log.e("ContentObserver", "没有该联系人");
                    // Reached only for a contact with no saved key that the provider does not mark
                    // deleted; an unknown deleted row is skipped but still recorded in map.
                    localContactActivity.prefs.edit().putInt(thisContact, newVersion).commit();
                    ContactManager.getInstance(LocalContactActivity.appContext).insertContact(iContactsId);
                    localContactActivity.loadContacts();
                    localContactActivity.handler.sendEmptyMessage(24579);
                }

            }

            // Closed before the second pass, which reads only the preferences and map.
            cursor.close();

            // 如果至少有一个联系人被删除，就进行删除操作
            removeDeletedContacts(map);
        }
    }

    /**
     * 当一个联系人被删除时，进行删除操作
     *
     * @param map
     */
    private void removeDeletedContacts(Map<String, Integer> map) {
        // Every saved key is expected to be the prefix followed by a decimal id; any other key
        // makes Long.parseLong throw NumberFormatException.
        Map<String, ?> prefmap = localContactActivity.prefs.getAll();

        // 如果有某个联系人被删除了，就进行删除操作
        for (String key : prefmap.keySet()) {
            // 如果当前的联系人集合不包括首选项文件中的某一个联系人
            if (!map.keySet().contains(key)) {
                Log.e("ContentObserver", "删除3");
                // Strips the prefix to recover the id; with prefix P, the key P42 gives "42" and
                // then 42L.
                String idStr = key.substring(localContactActivity.selfRawContactsPrefix.length());
                ContactManager.getInstance(LocalContactActivity.appContext).deleteContact(Long.parseLong(idStr));
                localContactActivity.prefs.edit().remove(localContactActivity.selfRawContactsPrefix + idStr)
                        .commit();
                // Each missing contact triggers its own reload and handler message, so removing
                // three contacts reloads the list three times.
                localContactActivity.loadContacts();
                localContactActivity.handler.sendEmptyMessage(24579);
            }
        }

    }
}
