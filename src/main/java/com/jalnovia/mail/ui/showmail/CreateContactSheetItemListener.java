package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.activity.ContactEditActivity;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class CreateContactSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    CreateContactSheetItemListener(AddContactSheetItemListener param1)
    {
    	parent=param1;
    }

    final AddContactSheetItemListener parent;

	@Override
	public void onClick(int which) {
		// The text after "mailto:" up to any '?' query part, with only %40 turned
		// into '@'.
		String u = parent.url.split("mailto:")[1];
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		if (u.contains("%40")) {
			u = u.replace("%40", "@");
		}
		ContactEditActivity.start(parent.parent.adapter.mContext, u);

	}
}
