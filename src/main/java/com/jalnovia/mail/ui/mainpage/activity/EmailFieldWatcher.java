/*
 * Keeps the contact editor's email rows in step with typing. Text appearing in an empty field adds
 * a blank address row and marks the contact changed. Clearing a field removes the row tagged on
 * lastAddressDelButton and refreshes the delete buttons.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class EmailFieldWatcher
  implements TextWatcher
{
  final ContactEditActivity activity;
  String previousText = null;

  EmailFieldWatcher(ContactEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    // beforeTextChanged runs before onTextChanged for the same edit, so previousText holds the
    // text as it was before that edit.
    this.previousText = s.toString();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // An edit that leaves the text the same does nothing.
    if (!this.previousText.equals(s.toString()))
    {
      // Example: "" to "a" adds one row; "a" to "" removes one; "ab" to "a" does neither.
      if (this.previousText.equals(""))
      {
        this.activity.addContactItem(true, "");
        this.activity.contactChanged = true;
      }
      if (s.toString().equals(""))
      {
        this.activity.addressList.removeView((View)this.activity.lastAddressDelButton.getTag());
        this.activity.refreshDeleteButtons(Boolean.valueOf(true));
      }
    }
  }
}
