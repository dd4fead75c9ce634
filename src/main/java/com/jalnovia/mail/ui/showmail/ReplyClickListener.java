/*
 * Opens the compose screen as a reply to this mail, passing its account, folder, uid and body,
 * then records a statistics event.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

class ReplyClickListener implements android.view.View.OnClickListener
{

    ReplyClickListener(SimpleMailAdapter adapter, SimpleMail mail)
    {
      this.adapter=adapter;
      this.mail=mail;
    }

    @Override
    public void onClick(View view)
    {
        SendMailActivity.startReply(adapter.mContext, mail.accountUuid, mail.folderName, mail.uid, false, mail.getTotalBody());
        StatisticsHelper.recordSimpleEvent(adapter.mContext, "reply", "\u56DE\u590D");
    }

     final SimpleMailAdapter adapter;

   final SimpleMail mail;
}
