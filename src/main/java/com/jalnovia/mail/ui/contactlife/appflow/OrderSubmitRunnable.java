/*
 * Background task that requests activity.requestUrl and ignores the reply, posting nothing to the
 * handler.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

class OrderSubmitRunnable implements Runnable{
	
	final AppFlowOrderActivity2 activity;
	
	OrderSubmitRunnable(AppFlowOrderActivity2 activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		activity.fetchUrlContent(activity.requestUrl);
	}

}
