/*
 * Runnable that reloads the picker's contacts and checked states, then posts 24579 so the handler
 * rebuilds the list on its own thread.
 */
package com.jalnovia.mail.ui.mainpage.activity;

class ContactSelectReloadTask
  implements Runnable
{
  final ContactSelectActivity activity;

  ContactSelectReloadTask(ContactSelectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.loadContacts();
    this.activity.initCheckedStates();
    this.activity.handler.sendEmptyMessage(24579);
  }
}
