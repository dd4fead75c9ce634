package com.jalnovia.mail.ui.mainpage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovia.mail.ui.mainpage.fragment.MainPagePocketFragment;

/**
 * Reloads the pocket page's free-flow state when the free-flow authorization changed
 * (com.jalnovia.android.ACTION_UPDATE_FREE_FLOW).
 */
public class UpdateFreeReceiver extends BroadcastReceiver {

	private final MainPagePocketFragment fragment;

	public UpdateFreeReceiver(MainPagePocketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.jalnovia.android.ACTION_UPDATE_FREE_FLOW".equals(intent.getAction())) {
			fragment.loadFreeFlowStatus();
		}
	}
}
