/*
 * Retries the delivery feedback for a push message when the broadcast says the previous report
 * failed. It reads the parcelled PushMessage and the isSuccess flag from the intent. On a new
 * thread it calls Util.notification with that message again when isSuccess is false, and only logs
 * when it is true.
 */
package com.valvalio.openplatform.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvalio.openplatform.entity.PushMessage;
import com.valvalio.openplatform.utils.LogUtil;
import com.valvalio.openplatform.utils.Util;

/**
 * 检测上次消息是否反馈成功，失败将重新进行处理
 */
public class ReFeedBackReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		LogUtil.showLog("BackgroundService", "ReFeedBackReceiver", "开启监测反馈" + context);
		String taskId = intent.getStringExtra("taskId");
		final PushMessage pushMessage = intent.getParcelableExtra("PushMessage");
		// A missing extra defaults to false, so such a broadcast always leads to a resend.
		final boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
		LogUtil.showLog("BackgroundService", "checkIsSuccess(String,PushMessage)", "检查客户端接收到消息反馈给服务器是否成功："
				+ isSuccess + " taskId=" + taskId);
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!isSuccess) {
					try {
						LogUtil.showLog("ReFeedBackReceiver", "checkIsSuccess", "再次发送消息反馈");
						new Util().notification(context, pushMessage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LogUtil.showLog("ReFeedBackReceiver", "checkIsSuccess", "反馈成功");
				}

			}
		}).start();

	}
}
