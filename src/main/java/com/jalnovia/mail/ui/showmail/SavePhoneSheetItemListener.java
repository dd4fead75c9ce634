package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class SavePhoneSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    SavePhoneSheetItemListener(MailLinkWebViewClient webViewClient, String s)
    {
       
        parent=webViewClient;
        url=s;
    }

    final MailLinkWebViewClient parent;

	@Override
	public void onClick(int which) {
		// Drops the 4-character "tel:" prefix, e.g. "tel:12345" saves "12345".
		MailUtil.savePhone(parent.adapter.mContext,
				url.substring(4, url.length()));

	}
    final String url;

}
