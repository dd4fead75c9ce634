/*
 * Action-sheet handler for a tapped mailto link. It extracts the address, restores percent-encoded
 * at signs, and opens compose with that recipient and an empty display name.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

class SendMailSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    SendMailSheetItemListener(MailLinkWebViewClient client, String url)
    {
       
        this.client=client;
        this.url=url;
    }

	@Override
	public void onClick(int which) {
		// Opens compose only when the decoded address parses. Otherwise the tap does nothing.
		String address = url.split("mailto:")[1];
		if (address.contains("%40"))
			address = address.replace("%40", "@");
		if (ScreenUtil.parseEmailAddress(address) != null) {
			SendMailActivity.startWithRecipient(client.adapter.mContext, "", address);
		}
	}
    final MailLinkWebViewClient client;

    final String url;
}
