package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

/**
 * Ignores which sheet index was clicked and always opens the phone select dialog.
 */
class ContactActionListener
  implements ActionSheet.OnSheetItemClickListener
{
  final ContactDetailActivity activity;

  ContactActionListener(ContactDetailActivity paramContactDetailActivity)
  {
    this.activity = paramContactDetailActivity;
  }

  @Override
  public void onClick(int paramInt)
  {
    this.activity.showPhoneSelectDialog();
  }
}
