package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.business.data.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the contacts tab's contacts by full name in Chinese collation; a name that cannot be
 * compared counts as equal.
 */
class ContactNameComparator implements Comparator<Contact> {
	final ContactPulseFragment fragment;

	ContactNameComparator(ContactPulseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Contact c1, Contact c2) {
		try {
			return Collator.getInstance(Locale.CHINA).compare(c1.getFullName(), c2.getFullName());
		} catch (Exception e) {
			return 0;
		}
	}
}
