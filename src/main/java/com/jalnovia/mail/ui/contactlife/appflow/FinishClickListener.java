/*
 * Click listener that calls finish on the given AppFlowOrderActivity2 whenever the view it is
 * attached to is clicked.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
	
	final AppFlowOrderActivity2 activity;
	
	FinishClickListener(AppFlowOrderActivity2 activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
