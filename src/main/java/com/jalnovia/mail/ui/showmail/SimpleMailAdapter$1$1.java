package com.jalnovia.mail.ui.showmail;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class SimpleMailAdapter$1$1 implements ActionSheet.OnSheetItemClickListener
{

    SimpleMailAdapter$1$1(SimpleMailAdapter$1 webViewClient, String s)
    {
        parent=webViewClient;
        url=s;
    }

	@Override
	public void onClick(int which) {
		// Second sheet with the two ways to save the address. Back cannot close it, but a touch
		// outside it can.
		new ActionSheet(parent.adapter.mContext).build().setCancelable(false).setCanceledOnTouchOutside(true)
				.addItem(parent.adapter.mContext.getString(R.string.mail_create_contact), ActionSheet.SheetColor.LIGHTBLUE,
						new SimpleMailAdapter$1$1$2(this))
				.addItem(parent.adapter.mContext.getString(R.string.mail_add_live_contact), ActionSheet.SheetColor.LIGHTBLUE,
						new SimpleMailAdapter$1$1$1(this))
				.show();
	}

    final SimpleMailAdapter$1 parent;

    final String url;


}
