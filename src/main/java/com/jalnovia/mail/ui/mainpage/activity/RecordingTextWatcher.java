package com.jalnovia.mail.ui.mainpage.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Sets contactChanged only when a field that was non-empty before the edit changes. Typing into an
 * empty field does not set it.
 */
class RecordingTextWatcher
  implements TextWatcher
{
  final ContactEditActivity activity;
  String previousText = null;

  RecordingTextWatcher(ContactEditActivity paramContactEditActivity)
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
    // beforeTextChanged runs before onTextChanged, so previousText holds the text as it was before
    // this edit.
    this.previousText = paramCharSequence.toString();
  }

  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if ((this.previousText != null) && (!this.previousText.equals(""))) {
      this.activity.contactChanged = true;
    }
  }
}
