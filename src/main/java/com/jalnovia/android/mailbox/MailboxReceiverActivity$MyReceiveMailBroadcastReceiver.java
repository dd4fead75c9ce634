package com.jalnovia.android.mailbox;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

public class MailboxReceiverActivity$MyReceiveMailBroadcastReceiver extends BroadcastReceiver {

	final MailboxReceiverActivity mailboxActivity;

	public MailboxReceiverActivity$MyReceiveMailBroadcastReceiver(final MailboxReceiverActivity mailboxActivity1)
	{
		mailboxActivity = mailboxActivity1;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Log.d("main", "action====" + action);

		ServiceUtilApplication app = ((ServiceUtilApplication) mailboxActivity
				.getApplication());

		if (app.receiveKey.equals(action)) {
			Bundle bundle = intent.getExtras();
			Log.d("main",
					"backUI_connect====" + bundle.getInt(app.connectKey));
			if (bundle.getInt(app.connectKey) == 1000) {
				Log.d("main",
						"isActionStop===" + bundle.getBoolean("isActionStop"));
				if (bundle.getBoolean("isActionStop")) {

					mailboxActivity.dismissProgress();
					if (mailboxActivity.searchMode == 1) {
						mailboxActivity.loadMails(mailboxActivity.searchQuery);
					} else {
						mailboxActivity.loadMails(null);
					}
					mailboxActivity.refreshList();

					int total = bundle.getInt("total");
					int succeed = bundle.getInt("succeed");

					if (app.findCurrentTimeSlot(null) != null) {

						Log.d("eee", "onReceiveMailStop  in SilenceTime");
					} else {

						((ServiceUtilApplication) mailboxActivity
								.getApplication()).playNewMailRing();
					}

					AlertDialog.Builder b = new android.app.AlertDialog.Builder(
							mailboxActivity);
					if (total > 0) {
						b.setTitle("收到新邮件");
					} else {
						b.setTitle("没有新邮件");
					}
					b.setMessage("一共" + total + "封邮件，成功收取" + succeed + "封邮件");
					b.setPositiveButton("确定", new NewMailConfirmListener(this, app)).show();
				}
			} else if (bundle.getInt(app.connectKey) == 3000) {
				mailboxActivity.dismissProgress();
				Toast.makeText(mailboxActivity.getApplicationContext(),
						"取消接收邮件成功！", Toast.LENGTH_LONG).show();
				if (mailboxActivity.searchMode == 1) {
					mailboxActivity.loadMails(mailboxActivity.searchQuery);
				} else {
					mailboxActivity.loadMails(null);
				}
				mailboxActivity.refreshList();
			} else if (bundle.getInt(app.connectKey) == -111) {

				mailboxActivity.dismissProgress();
			} else {
				mailboxActivity.dismissProgress();
				AlertDialog.Builder builder = new AlertDialog.Builder(mailboxActivity).setTitle("注意!")
						.setMessage("网络连接失败,请稍后再试!").setPositiveButton("确定",
								new ConnectFailConfirmListener(this));
				builder.show();
			}
		}
	}
}
