package com.jalnovia.mail.ui.mainpage.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Phone version of EmailFieldWatcher, using phoneList and lastPhoneDelButton. Adding a row here
 * does not set contactChanged.
 */
class PhoneFieldWatcher
  implements TextWatcher
{
  final ContactEditActivity activity;
  String previousText = null;

  PhoneFieldWatcher(ContactEditActivity paramContactEditActivity)
  {
    this.activity = paramContactEditActivity;
  }

  @Override
  public void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    this.previousText = paramCharSequence.toString();
  }

  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (!this.previousText.equals(paramCharSequence.toString()))
    {
      if (this.previousText.equals("")) {
        this.activity.addContactItem(false, "");
      }
      if (paramCharSequence.toString().equals(""))
      {
        // Clearing a row removes the view tagged on lastPhoneDelButton, then refreshes the phone
        // delete buttons.
        this.activity.phoneList.removeView((View)this.activity.lastPhoneDelButton.getTag());
        this.activity.refreshDeleteButtons(Boolean.valueOf(false));
      }
    }
  }
}
