/*
 * Handles the add-contact item for a mailto link: it cuts the address out of the URL held by the
 * AddContactSheetItemListener it wraps and opens ContactEditActivity with it.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.activity.ContactEditActivity;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class CreateContactSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    CreateContactSheetItemListener(AddContactSheetItemListener addContactListener)
    {
    	this.addContactListener=addContactListener;
    }

    final AddContactSheetItemListener addContactListener;

	@Override
	public void onClick(int which) {
		// The text after "mailto:" up to any '?' query part, with only %40 turned
		// into '@'.
		String address = addContactListener.url.split("mailto:")[1];
		int q = address.indexOf('?');
		if (q >= 0) {
			address = address.substring(0, q);
		}
		if (address.contains("%40")) {
			address = address.replace("%40", "@");
		}
		ContactEditActivity.start(addContactListener.client.adapter.mContext, address);

	}
}
