/*
 * Opens tab 2 of the hosting NewLifeActivity when the rank list's manage button is tapped.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

import android.view.View;

/**
 * 点击管理按钮
 */
class ManageClickListener implements View.OnClickListener {
	final RankListFragment fragment;

	ManageClickListener(RankListFragment rankListFragment) {
		fragment = rankListFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.showTab(2);
	}
}
