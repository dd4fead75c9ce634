/*
 * Action-sheet listener that opens the contact detail screen's phone selection dialog whichever
 * item index is clicked.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class ContactActionListener
  implements ActionSheet.OnSheetItemClickListener
{
  final ContactDetailActivity activity;

  ContactActionListener(ContactDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(int which)
  {
    this.activity.showPhoneSelectDialog();
  }
}
