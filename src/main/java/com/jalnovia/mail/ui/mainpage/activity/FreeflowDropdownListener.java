package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils.DialogItemListener;
import com.jalnovia.mail.ui.showmail.detail.LightingReplyDialog;

/**
 * Called when a phone number in the dropdown list is selected. Updates the text
 * box with the selected phone number and dismisses the dropdown.
 */
class FreeflowDropdownListener implements DialogItemListener {
	
	final FreeflowAuthenDialogActivity activity;
	
	FreeflowDropdownListener (FreeflowAuthenDialogActivity activity) {
		this.activity = activity;
	}

	/**
	 * position indexes phoneNumbers directly, so the dropdown must list numbers in the same order.
	 * Each entry must be a String, or the cast throws.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, LightingReplyDialog dialog) {
		activity.selected = activity.choices.get(position);
		activity.mFreeflowContentList.setText(activity.selected);
		dialog.cancel();
	}

	/**
	 * Any other click in the dialog just closes it and leaves the selection unchanged.
	 */
	@Override
	public void onClick(View v, LightingReplyDialog dialog) {
		dialog.cancel();
	}
}
