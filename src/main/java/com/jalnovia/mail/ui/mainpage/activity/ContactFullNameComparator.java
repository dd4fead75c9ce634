/*
 * Orders contacts by full name using a Collator for Locale.CHINA, so names sort by that locale's
 * collation rules rather than by raw char codes.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ContactFullNameComparator
  implements Comparator
{
  final ContactSelectActivity activity;

  ContactFullNameComparator(ContactSelectActivity activity)
  {
    this.activity = activity;
  }

  public int compareContacts(Contact c1, Contact c2)
  {
    int result = 0;
    // Any exception while comparing, such as from a null contact, is printed and the pair counts
    // as equal (0).
    try
    {
      int order = Collator.getInstance(Locale.CHINA).compare(c1.getFullName(), c2.getFullName());
      result = order;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public int compare(Object o1, Object o2)
  {
    // This is a raw Comparator, so both elements must be Contact or the cast throws outside the
    // try.
    return compareContacts((Contact)o1, (Contact)o2);
  }
}
