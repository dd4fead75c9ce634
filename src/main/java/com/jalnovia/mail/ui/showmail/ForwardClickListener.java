/*
 * Forward button of a mail row, also reused by the activity's panel: packs the mail's account,
 * folder, uid and current body into a ForwardInfo, opens SendMailActivity in forward mode, then
 * records a statistics event.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.sendmail.ForwardInfo;

class ForwardClickListener implements android.view.View.OnClickListener
{

    ForwardClickListener(SimpleMailAdapter adapter, SimpleMail mail)
    {
    	this.adapter=adapter;
    	this.mail=mail;
    }

    @Override
    public void onClick(View view)
    {
        // Forwards with the full body as currently loaded; an unloaded mail passes its empty body.
        ForwardInfo forwardInfo = new ForwardInfo(mail.accountUuid, mail.folderName, mail.uid, mail.getTotalBody());
        SendMailActivity.startForward(adapter.mContext, forwardInfo);
        // Recorded after the launch call under the fixed key redirect.
        StatisticsHelper.recordSimpleEvent(adapter.mContext, "redirect", "\u8F6C\u53D1");
    }

   final SimpleMailAdapter adapter;

   
    final SimpleMail mail;
}
