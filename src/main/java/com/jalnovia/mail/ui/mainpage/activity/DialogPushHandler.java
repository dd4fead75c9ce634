/*
 * On any message, opens the screen for the push payload held in the dialog activity's dialogBundle
 * and reports the click to the push service. A bundle whose "title" equals one fixed string goes
 * to BaseWebActivity with the whole bundle as an extra. Any other bundle goes to the intent from
 * PushFlags.createJumpIntent. PushReportListener logs how the report went.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.ui.base.BaseWebActivity;
import com.jalnovia.mail.ui.mainpage.receiver.PushFlags;
import com.wo.android.push.PushManager;

class DialogPushHandler extends Handler
{
  final DialogActivity activity;

  DialogPushHandler(DialogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    // Without a bundle nothing is started or reported, and the message still reaches
    // super.handleMessage.
    if (this.activity.dialogBundle != null)
    {
      if ("漏话通知".equals(this.activity.dialogBundle.getString("title")))
      {
        Intent intent = new Intent(this.activity, BaseWebActivity.class);
        intent.putExtra("expiredMissedCall", this.activity.dialogBundle);
        this.activity.startActivity(intent);
      }
      else
      {
        Intent intent = PushFlags.createJumpIntent(this.activity, this.activity.dialogBundle);
        this.activity.startActivity(intent);
      }
      PushManager.onMessageClicked(this.activity, this.activity.dialogBundle, new PushReportListener(this));
    }
    super.handleMessage(msg);
  }
}
