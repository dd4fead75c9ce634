package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class CallPhoneSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    CallPhoneSheetItemListener(MailLinkWebViewClient webViewClient, String s)
    {
       
        parent=webViewClient;
        url=s;
    }

	@Override
	public void onClick(int which) {
		// Passes the url whole, scheme included.
		MailUtil.callPhone(parent.adapter.mContext, url);

	}

    final MailLinkWebViewClient parent;

    final String url;

}
