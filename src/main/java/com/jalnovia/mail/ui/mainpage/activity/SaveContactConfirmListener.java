/*
 * Dialog confirm listener that ends the contact editor with RESULT_OK and an empty Intent; no
 * contact data is written here.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class SaveContactConfirmListener
  implements DialogInterface.OnClickListener
{
  final ContactEditActivity activity;

  SaveContactConfirmListener(ContactEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
    dialog.dismiss();
  }
}
