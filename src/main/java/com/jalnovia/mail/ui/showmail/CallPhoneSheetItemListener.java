/*
 * Handles the call item of the action sheet that MailLinkWebViewClient shows for a tel link,
 * dialing through MailUtil with the adapter's context.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class CallPhoneSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    CallPhoneSheetItemListener(MailLinkWebViewClient client, String url)
    {
       
        this.client=client;
        this.url=url;
    }

	@Override
	public void onClick(int which) {
		// Passes the url whole, scheme included.
		MailUtil.callPhone(client.adapter.mContext, url);

	}

    final MailLinkWebViewClient client;

    final String url;

}
