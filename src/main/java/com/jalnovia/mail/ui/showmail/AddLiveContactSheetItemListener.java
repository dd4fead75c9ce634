package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.ui.mainpage.activity.PickerContactToPulseActivity;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class AddLiveContactSheetItemListener implements ActionSheet.OnSheetItemClickListener
{

    AddLiveContactSheetItemListener(AddContactSheetItemListener param1)
    {
    	parent=param1;
    }

    final AddContactSheetItemListener parent;

	@Override
	public void onClick(int which) {
		String u = parent.url.split("mailto:")[1];
		u = u.split("\\?")[0];
		if (u.contains("%40")) {
			u = u.replace("%40", "@");
		}
		PickerContactToPulseActivity
				.start(parent.parent.adapter.mContext, u);

	}
}
