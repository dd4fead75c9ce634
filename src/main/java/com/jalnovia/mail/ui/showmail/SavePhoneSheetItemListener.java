/*
 * Action-sheet handler for a tapped phone link in a mail body. It saves the number through
 * MailUtil with the adapter's context.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class SavePhoneSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    SavePhoneSheetItemListener(MailLinkWebViewClient client, String url)
    {
       
        this.client=client;
        this.url=url;
    }

    final MailLinkWebViewClient client;

	@Override
	public void onClick(int which) {
		// Drops the 4-character "tel:" prefix, e.g. "tel:12345" saves "12345".
		MailUtil.savePhone(client.adapter.mContext,
				url.substring(4, url.length()));

	}
    /**
     * Holds the full link as tapped, prefix included. A value shorter than four characters would
     * make substring throw.
     */
    final String url;

}
