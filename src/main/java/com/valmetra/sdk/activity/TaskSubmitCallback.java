/*
 * Reports the result of submitting a task. Success is only logged, while failure shows a toast and
 * rolls back the activity's download state: the progress bar stops, and the download and its id
 * are removed.
 */
package com.valmetra.sdk.activity;

import android.view.View;

import com.valmetra.sdk.common.DataResponseHandler;
import com.valmetra.sdk.util.Logger;
import com.valmetra.sdk.util.ToastUtils;

class TaskSubmitCallback extends DataResponseHandler.Callback {
	final TaskDetailsActivity activity;
	TaskSubmitCallback(TaskDetailsActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess(String rspContent) {
		Logger.log("TaskDetailsActivity", "提交成功！");
	}
	@Override
	public void onFailure(int code, String result) {
		Logger.log("TaskDetailsActivity", "失败原因:" + result);
		ToastUtils.show(activity, "下载失败，"+result);
		// 如果上传失败，重新清理任务状态 
		activity.progressBar.setIndeterminate(false);
		activity.downloadHelper.remove(new long[]{activity.downloadId});
		activity.downloadingIds.remove(activity.downloadId);
		activity.progressLayout.setVisibility(View.GONE);
	}
}
