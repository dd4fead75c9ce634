/*
 * Orders Contact objects by full name using a Chinese-locale Collator.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ContactSelectNameComparator implements Comparator<Object> {

    final LocalContactSelectActivity localContactSelectActivity;

    ContactSelectNameComparator(LocalContactSelectActivity localcontactSelectActivity) {
        localContactSelectActivity = localcontactSelectActivity;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        // The cast sits outside the try, so a non-Contact argument throws ClassCastException to
        // the caller.
        return compareFullNames((Contact) arg0, (Contact) arg1);
    }

    public int compareFullNames(Contact contact1, Contact come2) {
        int flag = 0;
        try {
            // A null full name compares as the empty string; any exception, such as from a null
            // contact, is printed and the pair is treated as equal (0).
            flag = Collator.getInstance(Locale.CHINA).compare(contact1.getFullName() == null ? "" : contact1.getFullName(),
                    come2.getFullName() == null ? "" : come2.getFullName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

}
