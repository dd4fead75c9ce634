/*
 * Handles the swipe-menu buttons on a proxy-mailbox list row. Only menu index 0 acts: it reads the
 * row's mail address from the activity's account list and, if that address is non-empty, shows a
 * loading dialog. It then asks ProxyCollectManager to query and delete that mailbox for the
 * activity's phone number, with an AccountDeleteCallback carrying the address. Other indexes do
 * nothing.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.text.TextUtils;

import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.delete.RowSwipeMenu;
import com.jalnovia.mail.ui.delete.SwipeMenuListView;

/**
 * @category	删除代理邮箱监听
 * @desc		删除代理邮箱监听类
 *
 */
class CollectionDeleteListener implements SwipeMenuListView.OnMenuItemClickListener{

	//代理邮箱对象
	final CollectionListActivity activity;
	
	CollectionDeleteListener(CollectionListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onMenuItemClick(int position, RowSwipeMenu menu, int index) {
		switch (index) {
		case 0:
			final String mail = activity.accounts.get(position).getMail();
			// Rows without an address are skipped, so neither a request nor a loading dialog is
			// started for them.
			if (!TextUtils.isEmpty(mail)){
				DialogUtils.showLoading(activity);
				try {
					ProxyCollectManager.getInstance().queryProxyAndDeleteAll(activity.phoneNum, activity.accounts.get(position).getMail(), new AccountDeleteCallback(this, mail));
				} catch (Exception e) {
					// If starting the request throws, the loading dialog opened just above is
					// closed here so it does not stay on screen with no request behind it.
					DialogUtils.dismissLoading();
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
