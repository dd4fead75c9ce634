/*
 * Orders contacts by full name using the collation rules for Locale.CHINA.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class SearchContactNameComparator implements Comparator {
    final SearchContactActivity activity;

    SearchContactNameComparator(SearchContactActivity searchContactActivity) {
        this.activity = searchContactActivity;
    }

    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        // The casts happen outside the try, so an element that is not a Contact throws
        // ClassCastException.
        return compareByName((Contact) o1, (Contact) o2);
    }

    public int compareByName(Contact contact, Contact contact2) {
        try {
            // A new Collator is fetched per call. Any exception while comparing is printed and the
            // pair compares as equal.
            return Collator.getInstance(Locale.CHINA).compare(contact.getFullName(), contact2.getFullName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
