/*
 * Click handler for a conversation row's reply-all button. It opens the compose screen as a
 * reply-all to that mail, then records a statistics event.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

class ReplyAllClickListener implements android.view.View.OnClickListener
{

    ReplyAllClickListener(SimpleMailAdapter adapter, SimpleMail mail)
    {
    	 this.adapter=adapter;
         this.mail=mail;
    }

    @Override
    public void onClick(View view)
    {
        // true requests reply-all. The loaded full body is passed along.
        SendMailActivity.startReply(adapter.mContext, mail.accountUuid, mail.folderName, mail.uid, true, mail.getTotalBody());
        StatisticsHelper.recordSimpleEvent(adapter.mContext, "reply_all", "\u56DE\u590D\u5168\u90E8");
    }

     /**
      * The adapter supplies the context for both the compose launch and the statistics event.
      */
     final SimpleMailAdapter adapter;

    final SimpleMail mail;
}
