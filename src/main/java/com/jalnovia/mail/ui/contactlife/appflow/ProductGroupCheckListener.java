/*
 * When the radio selection changes, copies the tag of the checked RadioButton onto
 * activity.getCodeButton, so that button carries the chosen product's tag.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class ProductGroupCheckListener implements RadioGroup.OnCheckedChangeListener{
	
	final AppFlowOrderActivity2 activity;
	
	ProductGroupCheckListener(AppFlowOrderActivity2 activity){
		this.activity=activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();
		// The button is looked up through the activity, so a checked button must exist. A cleared
		// group gives id -1, findViewById returns null, and rb.getTag() throws.
		RadioButton rb = (RadioButton) activity.findViewById(radioButtonId);
		activity.getCodeButton.setTag(rb.getTag());
	}

}
