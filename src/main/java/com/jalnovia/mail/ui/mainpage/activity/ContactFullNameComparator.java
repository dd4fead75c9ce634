package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.Contact;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contacts by full name with a Collator for Locale.CHINA.
 */
class ContactFullNameComparator
  implements Comparator
{
  final ContactSelectActivity activity;

  ContactFullNameComparator(ContactSelectActivity paramContactSelectActivity)
  {
    this.activity = paramContactSelectActivity;
  }

  public int compareContacts(Contact paramContact1, Contact paramContact2)
  {
    int i = 0;
    // If the comparison throws, for example on a null name, the pair counts as equal (0) and the
    // sort goes on.
    try
    {
      int j = Collator.getInstance(Locale.CHINA).compare(paramContact1.getFullName(), paramContact2.getFullName());
      i = j;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareContacts((Contact)paramObject1, (Contact)paramObject2);
  }
}
