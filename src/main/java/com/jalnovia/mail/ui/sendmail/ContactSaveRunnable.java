/*
 * Collects the To, Cc and Bcc address strings from the activity's three address views and parses
 * their concatenation into addresses. It inserts one Contact row per address into ContactDB. Each
 * contact's show name is the personal part or, when that is null, the text before the last '@'.
 * Pinyin forms of that name fill the search fields. The main account is the address, with the
 * local part appended when that part passes ScreenUtil.isChinaMobileNumber. The work runs on
 * whatever thread executes this runnable.
 */
package com.jalnovia.mail.ui.sendmail;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.melletix.k9.helper.PinYinUtil;
import com.melletix.k9.mail.Address;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

class ContactSaveRunnable implements Runnable {
    final SendMailActivity activity;

    ContactSaveRunnable(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String to = activity.toAddressView.getAddresses();
        String cc = activity.ccAddressView.getAddresses();
        String bcc = activity.bccAddressView.getAddresses();
        // The three strings are joined with no separator before parsing.
        Address adds[] = Address.parseUnencoded(to + cc + bcc);
        for (Address a : adds) {
            Contact c = new Contact();
            String contactId = ScreenUtil.generateId();
            String showName = a.getPersonal();
            c.setContactID(contactId);
            c.setFlag(0);
            c.setDeleteFlag(0);
            if (a.getPersonal() == null) {
                showName = a.getAddress().substring(0, a.getAddress().lastIndexOf('@'));
            }
            c.setShowName(showName);
            // A pinyin failure is only printed. Any name fields not yet set stay unset, and the
            // contact is still saved.
            try {
                c.setFullName(PinYinUtil.getPinYin(showName));
                c.setFirstSpell(showName);
                c.setFirstLetter(PinYinUtil.getPinYinFirst(showName));
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            c.setOriginType(2);
            String mainAccount = a.getAddress();
            // Local part before the first '@'. When it passes the mobile-number check, the main
            // account becomes "local@host,local".
            String localPart = mainAccount.substring(0, mainAccount.indexOf("@"));
            if(ScreenUtil.isChinaMobileNumber(localPart))
                mainAccount = mainAccount + "," + localPart;
            c.setMainAccount(mainAccount);
            ContactDB.getInstance().insert(c);
        }
    }
}
