/*
 * Orders contacts by full name with a collator for the China locale, so member lists sort by that
 * locale's rules rather than by raw character codes.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ContactNameComparator implements Comparator {
	final GroupMemberSelectActivity activity;
	
	ContactNameComparator(GroupMemberSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// This is a raw Comparator, so both arguments must be Contact objects or the cast throws a
		// ClassCastException.
		Contact c1 = (Contact) o1;
		Contact c2 = (Contact) o2;

		return this.compareContacts(c1, c2);
	}

	public int compareContacts(Contact c1, Contact c2) {
		int flag = 0;

		// Any exception thrown while comparing is printed and the pair is reported as equal (0),
		// so a sort carries on rather than aborting.
		try {
			// compare full names using Chinese collation
			flag = Collator.getInstance(Locale.CHINA).compare(c1.getFullName(), c2.getFullName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
}
