/*
 * Action-sheet listener that sets the shown contact's origin type to 3, saves it to ContactDB,
 * clears isRecentContact and rebuilds the screen.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class MarkContactOriginListener
  implements ActionSheet.OnSheetItemClickListener
{
  final ContactDetailActivity activity;

  MarkContactOriginListener(ContactDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(int which)
  {
    // contactChanged is set because the stored contact is modified here even though no field was
    // edited.
    this.activity.contactChanged = true;
    this.activity.contact.setOriginType(3);
    ContactDB.getInstance().update(this.activity.contact);
    this.activity.isRecentContact = false;
    // The screen is rebuilt in place by calling the activity's setup methods and onResume
    // directly, not by restarting the activity.
    this.activity.loadIntentData();
    this.activity.initActionBar();
    this.activity.initViews();
    this.activity.onResume();
  }
}
