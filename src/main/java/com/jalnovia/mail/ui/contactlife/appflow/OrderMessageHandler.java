/*
 * Turns the integer codes posted by the background loaders into UI actions for
 * AppFlowOrderActivity2. Codes 1 and 2 report an order result. Code 3 only ends the loading state
 * and keeps the screen open. Codes 4 and 5 report a refusal or an error. Every code except 3
 * finishes the activity, and any other code goes to the default Handler behaviour.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.os.Handler;
import android.os.Message;

class OrderMessageHandler extends Handler{

	final AppFlowOrderActivity2 activity;

	OrderMessageHandler(AppFlowOrderActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The success text depends on activity.effective as it stands when the message is handled,
		// not when the order was sent.
		case 1:
			if (activity.effective) {
				com.jalnovia.mail.core.util.DialogUtils.showMessage(
						AppFlowOrderActivity2.appContext, "订购成功！该套餐立即生效。");
			} else {
				com.jalnovia.mail.core.util.DialogUtils.showMessage(
						AppFlowOrderActivity2.appContext, "订购成功！该套餐次月生效。");
			}
			com.jalnovia.mail.ui.discover.update.UpdateDialogHelper.hideLoading();
			activity.finish();
			break;
		case 2:
			com.jalnovia.mail.core.util.DialogUtils.showMessage(
					AppFlowOrderActivity2.appContext, "订购失败！");
			com.jalnovia.mail.ui.discover.update.UpdateDialogHelper.hideLoading();
			activity.finish();
			break;
		case 3:
			// Stamps lastRequestTime and hides the loading dialog without finishing.
			// ProductsLoader posts this ahead of 4 or 5, because those two branches never hide the
			// dialog themselves.
			activity.lastRequestTime = System.currentTimeMillis();
			com.jalnovia.mail.ui.discover.update.UpdateDialogHelper.hideLoading();
			break;
		case 4:
			activity.lastRequestTime = System.currentTimeMillis();
			com.jalnovia.mail.core.util.DialogUtils.showMessage(
					AppFlowOrderActivity2.appContext,
					"对不起，您没有权限或者您已经订购过该套餐！");
			activity.finish();
			break;
		case 5:
			com.jalnovia.mail.core.util.DialogUtils.showMessage(
					AppFlowOrderActivity2.appContext, "对不起，订购出错！");
			activity.finish();
			break;
		default:
			super.handleMessage(msg);
		}
	}

}
