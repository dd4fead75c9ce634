package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class SimpleMailAdapter$1$4 implements ActionSheet.OnSheetItemClickListener
{

    SimpleMailAdapter$1$4(SimpleMailAdapter$1 webViewClient, String s)
    {
       
        parent=webViewClient;
        url=s;
    }

	@Override
	public void onClick(int which) {
		// Passes the url whole, scheme included.
		MailUtil.callPhone(parent.adapter.mContext, url);

	}

    final SimpleMailAdapter$1 parent;

    final String url;

}
