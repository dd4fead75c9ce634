/*
 * Orders Contact objects by full name with a Chinese-locale Collator, the same rule
 * ContactSelectNameComparator applies.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class LocalContactNameComparator implements Comparator<Object> {

    final LocalContactActivity localContactActivity;

    LocalContactNameComparator(LocalContactActivity localcontactActivity) {
        localContactActivity = localcontactActivity;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareFullNames((Contact) arg0, (Contact) arg1);
    }

    public int compareFullNames(Contact contact1, Contact come2) {
        int flag = 0;
        try {
            // Null names compare as empty strings; any exception, e.g. from a null contact, is
            // printed and yields 0, so the pair counts as equal.
            flag = Collator.getInstance(Locale.CHINA).compare(contact1.getFullName() == null ? "" : contact1.getFullName(),
                    come2.getFullName() == null ? "" : come2.getFullName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }
}
