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
        String s1 = activity.toAddressView.getAddresses();
        String s2 = activity.ccAddressView.getAddresses();
        String s3 = activity.bccAddressView.getAddresses();
        // The three recipient strings are joined and parsed together. One contact is inserted for
        // each parsed address, with no duplicate check here.
        Address adds[] = Address.parseUnencoded(s1 + s2 + s3);
        for (Address a : adds) {
            Contact c = new Contact();
            String s = ScreenUtil.generateId();
            String s4 = a.getPersonal();
            c.setContactID(s);
            c.setFlag(0);
            c.setDeleteFlag(0);
            if (a.getPersonal() == null) {
                s4 = a.getAddress().substring(0, a.getAddress().lastIndexOf('@'));
            }
            c.setShowName(s4);
            try {
                c.setFullName(PinYinUtil.getPinYin(s4));
                // The first-spell field holds the name itself. The initials come from
                // getPinYinFirst.
                c.setFirstSpell(s4);
                c.setFirstLetter(PinYinUtil.getPinYinFirst(s4));
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            c.setOriginType(2);
            String s5 = a.getAddress();
            String s6 = s5.substring(0, s5.indexOf("@"));
            if(ScreenUtil.isChinaMobileNumber(s6))
                s5 = s5 + "," + s6;
            c.setMainAccount(s5);
            ContactDB.getInstance().insert(c);
        }
    }
}
