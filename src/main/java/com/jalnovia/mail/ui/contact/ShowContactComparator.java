/*
 * Sorts mail contacts by their first-letter key ignoring case, then by contact name with case
 * counted.
 */
package com.jalnovia.mail.ui.contact;

import com.jalnovia.mail.entity.MailContactEntity;

import java.util.Comparator;

/**
 * Orders the contact screen's mail contacts by first letter, then by name.
 */
public class ShowContactComparator implements Comparator<MailContactEntity> {
    private final ContactShowActivity activity;

    public ShowContactComparator(ContactShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(MailContactEntity a, MailContactEntity b) {
        int byLetter = a.getFirstLetter().compareToIgnoreCase(b.getFirstLetter());
        // For example, first letters "b" and "B" tie, so names decide: "Bob" sorts before "bob"
        // because 'B' (66) is below 'b' (98); a null name compares as the text "null".
        return byLetter != 0 ? byLetter : String.valueOf(a.getContactName()).compareTo(String.valueOf(b.getContactName()));
    }
}
