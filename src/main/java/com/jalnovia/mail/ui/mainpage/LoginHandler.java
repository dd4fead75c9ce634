/*
 * Dispatches messages for the login activity. Codes 35, 37 and 38 switch to fragments 5, 4 and 6.
 * Code 36 shows the progress dialog, creating it through the dialog builder only the first time,
 * and opens the main screen two seconds later. Every other code first reads the optional msg and
 * event values from the message data. It then chooses among the error page, fragment 107,
 * finishing the activity, a refresh, or account error handling.
 */
package com.jalnovia.mail.ui.mainpage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

final class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 35) {
			activity.switchFragment(5);
		} else if (msg.what == 36) {
			if (activity.progressDialog != null) {
				activity.progressDialog.show();
			} else {
				activity.progressDialog = activity.dialogBuilder.show();
			}
			postDelayed(new DismissAndOpenMainTask(this), 2000);
		} else if (msg.what == 37) {
			activity.switchFragment(4);
		} else if (msg.what == 38) {
			activity.switchFragment(6);
		} else {

			String message = "";
			if (msg.getData() != null && msg.getData().getString("msg") != null
					&& !msg.getData().getString("msg").equals("")) {
				message = msg.getData().getString("msg");
			}
			int event = -1;
			if (msg.getData() != null) {
				event = msg.getData().getInt("event");
			}
			switch (msg.what) {
			case 41:
				// A delay of zero still defers the navigation until this message has returned.
				postDelayed(new LoginSuccessTask(this), 0);
				break;
			case 40:
				activity.showErrorPage();
				break;
			case 393363:
				if (msg.getData() != null) {
					activity.showMail = msg.getData().getString("msg");
					Log.e(LoginActivity.TAG, "the show mail is :"
							+ activity.showMail);
				}
				break;
			case 262290:

				DialogUtils.dismissProgress();

				postDelayed(new LoginGiveMailFailedTask(this), 0);
				break;
			case 262305:
				// When sourcePage is 999 the activity only finishes; any other value sends a
				// refresh message instead.
				if (activity.sourcePage == 999) {
					activity.finish();
				} else {
					activity.sendRefreshMessage();
				}
				break;
			case 262306:
				DialogUtils.dismissProgress();
				NetworkUtils.logDebug(true,
						"LoginActivity handler LOGIN_EVENT_ADD_ACCOUNT_ERROR");
				AccountNotificationHandler notificationHandler = new AccountNotificationHandler(
						activity);
				notificationHandler.handleLoginResult(activity, msg, this);
				break;
			// Codes 48 and 262289 show the same error page as code 40.
			case 48:
			case 262289:
				activity.showErrorPage();
				break;
			case 28166:
				activity.switchFragment(107);
				
				break;
			default:
				break;
			}
		}
	}
}
