/*
 * Confirm-button listener on the contact detail screen that removes the current contact from
 * ContactDB and returns to the caller.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalnovia.mail.business.data.db.ContactDB;

/**
 * Deletes the current contact, then finishes with RESULT_OK and an empty Intent.
 */
class DeleteContactConfirmListener
  implements DialogInterface.OnClickListener
{
  final ContactDetailActivity activity;

  DeleteContactConfirmListener(ContactDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // With a null contactId nothing is deleted, yet the activity still finishes with RESULT_OK, so
    // the result alone does not show whether a delete happened.
    if (this.activity.contactId != null) {
      ContactDB.getInstance().delete(this.activity.contactId);
    }
    Intent intent = new Intent();
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
    // The dialog is dismissed after finish() has been called on its activity.
    dialog.dismiss();
  }
}
