/*
 * Main-thread handler for the group settings screen: one message code carries an Account in
 * msg.obj, whose email is used to open the login page for that screen, and all other codes are
 * ignored.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.melletix.k9.Account;

class GroupSettingHandler extends Handler {
	final GroupSettingActivity activity;
	
	GroupSettingHandler(GroupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 有一个账号需要登录
		switch (msg.what) {
		case 32271:
			Log.d("xxx", "GroupSettingActivity check");
			// 弹出登录对话框
			MailAccountService.getInstance().openLoginPage(((Account) msg.obj).getEmail(), activity);
			break;
		}
	}
}
