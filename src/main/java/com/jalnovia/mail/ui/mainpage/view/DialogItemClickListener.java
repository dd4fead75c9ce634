/*
 * Click handler for one action-sheet row. It turns the row's text white, reports the row's fixed
 * position to the sheet's listener and then dismisses the sheet's dialog.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class DialogItemClickListener implements View.OnClickListener{
	final ActionSheet owner;
	final ActionSheet.OnSheetItemClickListener listener;
	
	final int position;
	DialogItemClickListener(ActionSheet owner,ActionSheet.OnSheetItemClickListener listener,int position){
		this.owner = owner;
		this.listener = listener;
		this.position = position;
	}
	@Override
	public void onClick(View view) {
		((TextView)view).setTextColor(Color.WHITE);
	    // The callback runs before dismiss, so it sees the dialog still showing.
	    listener.onClick(position);
	    owner.dialog.dismiss();
	} 
}
