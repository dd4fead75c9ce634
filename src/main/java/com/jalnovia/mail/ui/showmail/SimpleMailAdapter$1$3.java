package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class SimpleMailAdapter$1$3 implements ActionSheet.OnSheetItemClickListener
{

    SimpleMailAdapter$1$3(SimpleMailAdapter$1 webViewClient, String s)
    {
       
        parent=webViewClient;
        url=s;
    }

    final SimpleMailAdapter$1 parent;

	@Override
	public void onClick(int which) {
		// Drops the 4-character "tel:" prefix, e.g. "tel:12345" saves "12345".
		MailUtil.savePhone(parent.adapter.mContext,
				url.substring(4, url.length()));

	}
    final String url;

}
