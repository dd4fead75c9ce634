/*
 * Handles a tap on its sheet item by opening a second action sheet with two contact actions,
 * create contact and add live contact. Each action gets a listener built from this object, so
 * those listeners read the web view client and the url stored here.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class AddContactSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    AddContactSheetItemListener(MailLinkWebViewClient client, String url)
    {
        this.client=client;
        this.url=url;
    }

	@Override
	public void onClick(int which) {
		new ActionSheet(client.adapter.mContext).build().setCancelable(false).setCanceledOnTouchOutside(true)
				.addItem(client.adapter.mContext.getString(R.string.mail_create_contact), ActionSheet.SheetColor.LIGHTBLUE,
						new CreateContactSheetItemListener(this))
				.addItem(client.adapter.mContext.getString(R.string.mail_add_live_contact), ActionSheet.SheetColor.LIGHTBLUE,
						new AddLiveContactSheetItemListener(this))
				.show();
	}

    final MailLinkWebViewClient client;

    final String url;


}
