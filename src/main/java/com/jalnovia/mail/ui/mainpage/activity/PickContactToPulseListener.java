/*
 * Action-sheet listener that opens PickerContactToPulseActivity for the shown contact, passing
 * contactId as "contact_id"; the clicked index is ignored.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class PickContactToPulseListener
  implements ActionSheet.OnSheetItemClickListener
{
  final ContactDetailActivity activity;

  PickContactToPulseListener(ContactDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(int which)
  {
    Intent intent = new Intent(this.activity.context, PickerContactToPulseActivity.class);
    intent.putExtra("contact_id", this.activity.contactId);
    // Started with startActivity rather than for a result, so the picker returns nothing to this
    // screen.
    this.activity.startActivity(intent);
  }
}
