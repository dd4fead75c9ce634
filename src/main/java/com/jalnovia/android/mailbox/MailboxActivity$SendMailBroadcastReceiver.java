/*
 * Turns send-status broadcasts into updates on the owning mailbox screen; MailboxActivity.onCreate
 * registers it for the application's sendKey action only. A connectKey status of 1000 means the
 * connection held, and once isActionStop is set the progress dialog closes, the list reloads and
 * the sent and succeeded counts are shown. Status 3000 closes the dialog with a cancellation
 * toast, and any other status closes it with a network-failure alert.
 */
package com.jalnovia.android.mailbox;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/** 发送邮件的广播接收**/
public class MailboxActivity$SendMailBroadcastReceiver extends
		BroadcastReceiver {

	final MailboxActivity mailbox;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		ServiceUtilApplication appilication = (ServiceUtilApplication) MailboxActivity$SendMailBroadcastReceiver.this.mailbox
				.getApplication();
		if (appilication.sendKey.equals(action)) {
			Bundle bundle = intent.getExtras();

			Log.d("main",
					"backUI_connect===="
							+ bundle.getInt(appilication.connectKey));
			if (bundle.getInt(appilication.connectKey) == 1000) { // 正常连接

				Log.d("main",
						"isActionStop===" + bundle.getBoolean("isActionStop"));
				// Status broadcasts without isActionStop leave the dialog open and the list as it
				// is; only the final one reloads.
				if (bundle.getBoolean("isActionStop")) {
					mailbox.onCloseSignal();
					if (mailbox.searchMode == 1) {
						mailbox.loadMails(mailbox.searchQuery);
					} else {
						mailbox.loadMails(null);
					}
					int total = bundle.getInt("total");
					int succ = bundle.getInt("succeed");
					// The result dialog appears only while the owner's resumed flag is true, but
					// the list is refreshed either way.
					if (mailbox.resumed == true) {
						mailbox.showSendResult(total == succ, total, succ);
					}
					mailbox.refreshList();
				}
			} else if (bundle.getInt(appilication.connectKey) == 3000) {
				// 连接中止
				mailbox.onCloseSignal();
				Toast.makeText(mailbox.getApplicationContext(), "取消发送邮件成功！",
						Toast.LENGTH_LONG).show();

			} else {
				mailbox.onCloseSignal();
				(new AlertDialog.Builder(mailbox))
						.setTitle("注意!")
						.setMessage("网络连接失败，请稍后再试!")
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();

									}
								}).show();
			}
		}
	}

	public MailboxActivity$SendMailBroadcastReceiver(MailboxActivity mailboxactivity) {
		super();
		this.mailbox = mailboxactivity;
	}
}
