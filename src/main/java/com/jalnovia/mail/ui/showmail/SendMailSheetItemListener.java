package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

class SendMailSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    SendMailSheetItemListener(MailLinkWebViewClient webViewClient, String s)
    {
       
        parent=webViewClient;
        url=s;
    }

	@Override
	public void onClick(int which) {
		// Opens compose only when the decoded address parses. Otherwise the tap does nothing.
		String u = url.split("mailto:")[1];
		if (u.contains("%40"))
			u = u.replace("%40", "@");
		if (ScreenUtil.parseEmailAddress(u) != null) {
			SendMailActivity.startWithRecipient(parent.adapter.mContext, "", u);
		}
	}
    final MailLinkWebViewClient parent;

    final String url;
}
