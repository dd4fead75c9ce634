/*
 * Runnable that routes the splash screen to its next page. The guide comes first if it has not
 * been shown yet. Otherwise, if checkGestureLock returns false, the progress dialog is dismissed
 * and the stored account list picks the target: login when the list is empty, the main screen when
 * it is not.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.Intent;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.guide.GuideActivity;

import java.util.List;

final class SplashNavigationTask implements Runnable {
	final SplashActivity activity;

	SplashNavigationTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!MailAccountService.getInstance().hasGuide()) {
			GuideActivity.start(activity, 1);
		} else if (!activity.checkGestureLock()) {
			DialogUtils.dismissProgress();
			List<MailAccount> accountList = MailAccountService.getInstance()
					.getAccountList();
			// A null list is treated the same as an empty one.
			if (accountList == null || accountList.size() <= 0) {
				// 登陆
				Intent bt = new Intent(activity, LoginActivity.class);
				LoginActivity.setFromSplash(true);
				activity.startActivity(bt);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				// 进入邮箱主界面
				Intent bt = new Intent(activity, MainActivity.class);
				bt.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);// 设置启动方式
				activity.startActivity(bt);
				activity.finish();
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);// 设置启动动画
			}
		}
	}
}
