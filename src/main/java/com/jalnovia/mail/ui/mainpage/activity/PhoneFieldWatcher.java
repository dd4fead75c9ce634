/*
 * Keeps the contact editor's phone rows in step with typing. Text appearing in an empty field adds
 * a phone row through addContactItem(false, ""). A field that is emptied loses the row tagged on
 * lastPhoneDelButton and the delete buttons are refreshed with false.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhoneFieldWatcher
  implements TextWatcher
{
  final ContactEditActivity activity;
  String previousText = null;

  PhoneFieldWatcher(ContactEditActivity activity)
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
    this.previousText = s.toString();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (!this.previousText.equals(s.toString()))
    {
      // Unlike EmailFieldWatcher, adding a phone row leaves contactChanged as it is.
      if (this.previousText.equals("")) {
        this.activity.addContactItem(false, "");
      }
      if (s.toString().equals(""))
      {
        // The tag on lastPhoneDelButton must hold the row View, or the cast throws.
        this.activity.phoneList.removeView((View)this.activity.lastPhoneDelButton.getTag());
        this.activity.refreshDeleteButtons(Boolean.valueOf(false));
      }
    }
  }
}
