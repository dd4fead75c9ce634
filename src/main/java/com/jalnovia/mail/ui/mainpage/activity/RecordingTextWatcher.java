/*
 * Marks the contact editor as changed when a field that already held text is edited.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RecordingTextWatcher
  implements TextWatcher
{
  final ContactEditActivity activity;
  String previousText = null;

  RecordingTextWatcher(ContactEditActivity activity)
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
    // Example: the first letter typed into an empty field (previousText "") leaves contactChanged
    // alone, while editing "Li" to "Lin" sets it; a null previousText is skipped too.
    if ((this.previousText != null) && (!this.previousText.equals(""))) {
      this.activity.contactChanged = true;
    }
  }
}
