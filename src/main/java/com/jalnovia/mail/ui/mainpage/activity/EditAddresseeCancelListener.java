/*
 * Dialog listener for the addressee editor that closes the dialog and finishes the activity with
 * RESULT_OK.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class EditAddresseeCancelListener
  implements DialogInterface.OnClickListener
{
  final EditAddresseeActvity activity;

  EditAddresseeCancelListener(EditAddresseeActvity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    Intent intent = new Intent();
    // Both result keys are present but hold empty strings, so the caller gets RESULT_OK with empty
    // values rather than absent extras.
    intent.putExtra("extra_result_address_", "");
    intent.putExtra("extra_result_new_mail_", "");
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
  }
}
