/*
 * Orders contacts by full name using the collation rules for Locale.CHINA.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class PickerContactNameComparator implements Comparator {
    final PickerContactToPulseActivity activity;

    PickerContactNameComparator(PickerContactToPulseActivity pickerContactToPulseActivity) {
        this.activity = pickerContactToPulseActivity;
    }

    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        // The casts are outside the try, so a non-Contact element throws ClassCastException
        // instead of comparing equal.
        return compareByName((Contact) o1, (Contact) o2);
    }

    public int compareByName(Contact contact, Contact contact2) {
        try {
            // A Collator is fetched on each comparison. Any exception while comparing is printed
            // and makes the pair count as equal.
            return Collator.getInstance(Locale.CHINA).compare(contact.getFullName(), contact2.getFullName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
