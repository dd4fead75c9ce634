/*
 * Receives the outcome of the push click report sent by DialogPushHandler and logs it at debug
 * level: code 0 as success, any other code as failure along with its error message.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.util.Log;

import com.wo.android.push.PushManager;

class PushReportListener
  implements PushManager.OnCompletedListener
{
  final DialogPushHandler handler;

  PushReportListener(DialogPushHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onCompleted(int code, String errorMessage)
  {
    if (code == 0)
    {
      Log.d("DemoReceiver", "send message status report success");
      return;
    }
    Log.d("DemoReceiver", "send message status report failed:" + errorMessage);
  }
}
