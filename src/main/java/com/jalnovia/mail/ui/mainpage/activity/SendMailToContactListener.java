/*
 * Click listener that opens SendMailActivity prefilled with the contact's name and address under
 * "contact_name" and "contact_addr", then closes the copy dialog.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.view.View;

import com.jalnovia.mail.ui.sendmail.SendMailActivity;

class SendMailToContactListener
  implements View.OnClickListener
{
  final ContactDetailActivity activity;
  final String name;
  final String address;

  SendMailToContactListener(ContactDetailActivity activity, String name, String address)
  {
    this.activity = activity;
    this.name = name;
    this.address = address;
  }

  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent(this.activity.context, SendMailActivity.class);
    intent.putExtra("contact_name", this.name);
    intent.putExtra("contact_addr", this.address);
    // The activity is started through activity.context, and the copy dialog is closed only after
    // the start call returns.
    this.activity.context.startActivity(intent);
    this.activity.copyDialog.dismiss();
  }
}
