/*
 * Click listener that copies its bound address to the clipboard under the same label as
 * CopyAddressListener, then closes the copy dialog.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

import com.melletix.k9.helper.ClipboardManager;

class CopyContactAddressListener
  implements View.OnClickListener
{
  final ContactDetailActivity activity;
  final String address;

  CopyContactAddressListener(ContactDetailActivity activity, String address)
  {
    this.activity = activity;
    this.address = address;
  }

  @Override
  public void onClick(View v)
  {
    ClipboardManager.getInstance(this.activity.context).setText("联系人地址", this.address);
    // copyDialog must already exist when this runs, since it is dismissed without a null check.
    this.activity.copyDialog.dismiss();
  }
}
