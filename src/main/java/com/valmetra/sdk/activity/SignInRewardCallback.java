/*
 * Handles the server reply to a sign-in reward request from the task details screen. Success is
 * logged and passes -1 to updateTaskState, failure is only logged, and when the request finishes
 * the app named by the activity's appPackageName is launched.
 */
package com.valmetra.sdk.activity;

import android.content.Intent;

import com.valmetra.sdk.common.DataResponseHandler;
import com.valmetra.sdk.util.Logger;

class SignInRewardCallback extends DataResponseHandler.Callback {
	final TaskDetailsActivity activity;
	SignInRewardCallback(TaskDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onSuccess(String rspContent) {
		Logger.log("TaskDetailsActivity", "签到返利成功！");
		activity.updateTaskState(-1);
	}
	@Override
	public void onComplete() {
		super.onComplete();
		// 请求结束后去打开广告应用
		new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.getPackageManager();
		// getLaunchIntentForPackage gives null when that package has no launchable activity, so
		// that case is logged rather than started.
		Intent intent2 = activity.getPackageManager().getLaunchIntentForPackage(activity.appPackageName);
		if (intent2 == null)
			Logger.log("TaskDetailsActivity", activity.appPackageName + "APP not found!");
		else
			activity.startActivity(intent2);
	}
	@Override
	public void onFailure(int code, String result) {
		Logger.log("TaskDetailsActivity", "签到返利失败！" + result);
	}
}
