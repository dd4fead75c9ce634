/*
 * Drives the contact picker's list on the handler's thread. Message 24583 reloads contacts and
 * checked states and then posts 24579. Message 24579 filters the list and shows it, creating the
 * adapter on first use and refreshing it later, then sets up the quick bar.
 * ContactSelectReloadTask follows the same load-then-post order.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.ui.mainpage.adapter.ContactAdapter;

import java.util.ArrayList;

class ContactSelectHandler extends Handler
{
  final ContactSelectActivity activity;

  ContactSelectHandler(ContactSelectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      super.handleMessage(msg);
      return;
    // Loading finishes before the display message is queued, so 24579 always works on the freshly
    // loaded contacts.
    case 24583:
      this.activity.loadContacts();
      this.activity.initCheckedStates();
      this.activity.handler.sendEmptyMessage(24579);
      return;
    case 24579:
    }
    // Exactly two entries hide the fast scroller.
    if (this.activity.contacts.size() == 2) {
      this.activity.fastQuickBar.setVisibility(View.GONE);
    }
    // When singleMaxLimit is positive, contacts whose show name contains either of the two fixed
    // markers are dropped; null entries fail the check and are kept.
    if ((this.activity.singleMaxLimit > 0) && (this.activity.contacts.size() > 0))
    {
      // Matches are collected during the loop and removed afterwards, so removal cannot shift the
      // indexes being walked.
      ArrayList excluded = new ArrayList();
      int i = 0;
      while (i < this.activity.contacts.size())
      {
        Contact contact = this.activity.contacts.get(i);
        boolean bool;
        if ((contact != null) && ((contact.getShowName().contains("群组")) || (contact.getShowName().contains("手机通讯录")))) {
          bool = true;
        } else {
          bool = false;
        }
        if (bool) {
          excluded.add(contact);
        }
        i += 1;
      }
      this.activity.contacts.removeAll(excluded);
    }
    // The adapter is built once; later passes reuse it through setContacts, so setAdapter is
    // called only the first time.
    if (this.activity.adapter == null)
    {
      this.activity.adapter = new ContactAdapter(this.activity.context, this.activity.contacts, true, false);
      this.activity.listView.setAdapter(this.activity.adapter);
    }
    else
    {
      this.activity.adapter.setContacts(this.activity.contacts);
      this.activity.adapter.notifyDataSetChanged();
    }
    // The star header is on exactly when singleMaxLimit is positive, the same condition that
    // drives the filter above.
    this.activity.adapter.setUseStarHeader(Boolean.valueOf(this.activity.singleMaxLimit > 0));
    this.activity.setupQuickBar(this.activity.fastPosition);
  }
}
