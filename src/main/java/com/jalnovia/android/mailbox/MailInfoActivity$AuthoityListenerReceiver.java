/*
 * Subclasses AuthorityBroadcastReceiver, passing the proxy activity and ActivityState up and
 * keeping the owning MailInfoActivity, which registers it for GlobalConfig.AUTHORITY_ACTION.
 */
package com.jalnovia.android.mailbox;

import android.app.Activity;

import com.jalnovia.android.util.AuthorityBroadcastReceiver;
import com.jalnovia.smsmail.mobile.service.ActivityState;

public class MailInfoActivity$AuthoityListenerReceiver
  extends AuthorityBroadcastReceiver
{
  final MailInfoActivity activity;
  
  public MailInfoActivity$AuthoityListenerReceiver(MailInfoActivity activity, Activity proxy, ActivityState state)
  {
    super(proxy, state);
    this.activity = activity;
  }
}
