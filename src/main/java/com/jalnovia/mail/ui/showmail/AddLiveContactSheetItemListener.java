/*
 * Second menu item that takes the bare address out of the parent listener's mailto link and opens
 * the contact picker with it.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.activity.PickerContactToPulseActivity;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class AddLiveContactSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    AddLiveContactSheetItemListener(AddContactSheetItemListener addContactListener)
    {
    	this.addContactListener=addContactListener;
    }

    final AddContactSheetItemListener addContactListener;

	@Override
	public void onClick(int which) {
		String address = addContactListener.url.split("mailto:")[1];
		address = address.split("\\?")[0];
		if (address.contains("%40")) {
			address = address.replace("%40", "@");
		}
		PickerContactToPulseActivity
				.start(addContactListener.client.adapter.mContext, address);

	}
}
