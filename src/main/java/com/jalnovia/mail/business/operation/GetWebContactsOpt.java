/*
 * Synchronizes locally stored contacts of type 1 with the contact list the server returns. When
 * the response code is "0", each local contact whose AbPersonID equals a web entry's cid gets its
 * name, pinyin fields and address refreshed and is updated in ContactDB. Local contacts with no
 * match are deleted, and web entries with no matching local contact are inserted. When there are
 * no local contacts, only web entries whose address passes isValidEmail are inserted. Outcomes go
 * to ContactSyncObserver: 24578 after a sync, and 24580 for a non-"0" code, a wrong result type or
 * a failed task.
 */
package com.jalnovia.mail.business.operation;

import android.util.Log;

import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.contact.GetWebContactEntity;
import com.jalnovia.mail.business.data.contact.GetWebContactsResponseEntity;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.helper.PinYinUtil;

import java.io.Serializable;
import java.util.ArrayList;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class GetWebContactsOpt extends BusinessOpt {

    private static final String TAG = GetWebContactsOpt.class
        .getSimpleName();

    private static GetWebContactsOpt instance = null;

    @Override
    public int getId() {
        return 24577;
    }

    @Override
    public Serializable preHandle(Serializable identifier) {
        Log.e(TAG, "the GetWebContactsOpt preHandle is running...." + identifier);
        return identifier;
    }

    @Override
    public void handleSuccess(Object obj, TaskInfo taskInfo) {
        if (obj instanceof GetWebContactsResponseEntity) {
            GetWebContactsResponseEntity entity = ( (GetWebContactsResponseEntity) obj);
            // Any code other than "0" reports 24580 with the payload "0" and leaves the database
            // untouched.
            if (entity.getRes_code().equals("0")) {
                ArrayList<GetWebContactEntity> webList = entity.getAddresslist();

                ArrayList<Contact> phoneList = ContactDB.getInstance().getContactByType(1);
                ArrayList<Contact> contactList = new ArrayList<Contact>();

                // A non-empty local list takes the merge path (update, delete, insert). An empty
                // or null list takes the plain insert path below.
                if (phoneList != null && phoneList.size() >= 1) {
                    for (Contact contact : phoneList) {
                        // The inner loop does not stop at the first match, so a cid that appears
                        // twice in webList updates the contact twice and adds it to contactList
                        // twice.
                        Boolean flagTag = false;
                        for (GetWebContactEntity respContact : webList) {
                            if (respContact.getCid().equals(contact.getAbPersonID())) {
                                flagTag = true;
                                // The pinyin fields are recomputed only when the display name
                                // changes. If the pinyin conversion throws, the new show name is
                                // kept alongside the old pinyin fields.
                                if (!contact.getShowName().equals(respContact.getNickname())) {
                                    contact.setShowName(respContact.getNickname());
                                    try {
                                        contact.setFullName(PinYinUtil.getPinYin(respContact.getNickname()));
                                        contact.setFirstSpell(PinYinUtil.converterToFirstSpell(respContact.getNickname()));
                                        contact.setFirstLetter(PinYinUtil.getPinYinFirst(respContact.getNickname()));
                                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (!contact.getMainAccount().equals(respContact.getAddress())) {
                                	contact.setMainAccount(respContact.getAddress());
                                }
                                // Each matched contact is set back to deleteFlag 0 and collected
                                // in contactList, which the insert pass below uses to skip web
                                // entries that already exist.
                                contact.setDeleteFlag(0);
                                ContactDB.getInstance().update(contact);
                                contactList.add(contact);
                            }

                        }
                        // contacts no longer present on the web side are removed
                        if (flagTag == false) {
                        	ContactDB.getInstance().delete(contact.getContactID());
                        }
                    }

                    // Second pass: web entries whose cid matches no contact in contactList are
                    // built and inserted. Unlike the empty-list path, this pass does not check the
                    // address with isValidEmail.
                    for (GetWebContactEntity respContact : webList) {
                        Boolean flagTag = true;
                        for (Contact contact : contactList) {
                            if (contact.getAbPersonID().equals(respContact.getCid())) {
                                flagTag = false;
                            }
                        }
                        if (flagTag == true) {
                            Contact contact = buildContact(respContact);
                            ContactDB.getInstance().insert(contact);
                        }

                    }
                } else {
                    // With no local contacts, entries whose address fails isValidEmail are skipped
                    // entirely.
                    for (GetWebContactEntity respContact : webList) {
                    	if (ScreenUtil.isValidEmail(respContact.getAddress())) {
                    		Contact contact = buildContact(respContact);
                            ContactDB.getInstance().insert(contact);
                    	}
                        
                    }
                }
                // Sent after either path, once all database writes have finished.
                ActivityStateRegistry.ContactSyncObserver.notifyObservers(24578, "0");

            } else {
                ActivityStateRegistry.ContactSyncObserver.notifyObservers(24580, "0");
            }

        } else {
            ActivityStateRegistry.ContactSyncObserver.notifyObservers(24580, wrongTypeMessage);
        }
    }

    /**
     * Builds a new contact with a fresh id from createId, originType 1, flag and deleteFlag 0, and
     * pinyin fields derived from the nickname.
     */
    private Contact buildContact(GetWebContactEntity respContact) {
        Contact contact = new Contact();
        contact.setContactID(ScreenUtil.createId());
        contact.setAbPersonID(respContact.getCid());
        contact.setShowName(respContact.getNickname());
        contact.setFlag(0);
        contact.setDeleteFlag(0);
        try {
            contact.setFullName(PinYinUtil.getPinYin(respContact.getNickname()));
            contact.setFirstSpell(PinYinUtil.converterToFirstSpell(respContact.getNickname()));
            contact.setFirstLetter(PinYinUtil.getPinYinFirst(respContact.getNickname()));
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        contact.setOriginType(1);
        String account = respContact.getAddress();
        // If the part before "@" passes isPhoneNumber, it is appended after a comma: "N@host"
        // becomes "N@host,N". An address without "@" is kept as it is.
        int atIndex = account.indexOf("@");
        String macount = atIndex >= 0 ? account.substring(0, atIndex) : null;
        if (macount != null && ScreenUtil.isPhoneNumber(macount)) {
        	account += ("," + macount);
        }
        contact.setMainAccount(account);
        return contact;
    }

    /**
     * Every failure reports 24580 with the payload "1", whatever the retry flag says.
     */
    @Override
    public void handleFailure(String error, boolean isRetry, TaskInfo taskInfo) {
        ActivityStateRegistry.ContactSyncObserver.notifyObservers(24580, "1");
        Log.d(TAG, "GetWebContactsOpt post is fail:" + error);
    }

    public static GetWebContactsOpt getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new GetWebContactsOpt();
            return instance;
        }
    }

}
