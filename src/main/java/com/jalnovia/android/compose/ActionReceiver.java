package com.jalnovia.android.compose;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/**
 * The mail service's send outcome for the mail sent from this screen: the counts when it ends, the
 * mail taken back when the user stopped it, a notice when the server can't be reached (the mail
 * waits in the outbox).
 */
class ActionReceiver extends BroadcastReceiver {
	final MessageComposeActivity compose;

	ActionReceiver(MessageComposeActivity compose) {
		this.compose = compose;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceUtilApplication app = (ServiceUtilApplication) compose.getApplication();
		if (compose.progressDialog == null || !app.sendKey.equals(intent.getAction())) {
			return;
		}
		int code = intent.getIntExtra(app.connectKey, 0);
		if (code == 1000) {
			if (intent.getBooleanExtra("isActionStop", false)) {
				compose.onCloseSignal();
				int total = intent.getIntExtra("total", 0);
				int succeed = intent.getIntExtra("succeed", 0);
				compose.showSendResult(total == succeed, total, succeed);
			}
		} else if (code == 3000) {
			compose.onCloseSignal();
			compose.removeSendingMail();
			Toast.makeText(compose, "取消发送邮件成功！", Toast.LENGTH_LONG).show();
		} else {
			compose.onCloseSignal();
			new AlertDialog.Builder(compose).setTitle("注意!").setMessage("网络连接失败，邮件已存入发件箱，请稍后再试!")
					.setPositiveButton("确定", new AlertOkListener(compose)).show();
		}
	}
}
