/*
 * Click listener that saves the chosen address as the contact's main mail in the default
 * preferences, keyed "contact_mainmail_" plus the contact ID, then refreshes mailAdapter and
 * closes the copy dialog.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

import com.jalnovia.mail.core.manager.WoMailApplication;

class SetMainMailListener
  implements View.OnClickListener
{
  final ContactDetailActivity activity;
  final String address;

  SetMainMailListener(ContactDetailActivity activity, String address)
  {
    this.activity = activity;
    this.address = address;
  }

  @Override
  public void onClick(View v)
  {
    // commit() writes synchronously, so the new value is stored before the list is told to redraw.
    WoMailApplication.getDefaultPreferences().edit().putString("contact_mainmail_" + this.activity.contact.getContactID(), this.address).commit();
    this.activity.mailAdapter.notifyDataSetChanged();
    this.activity.copyDialog.dismiss();
  }
}
