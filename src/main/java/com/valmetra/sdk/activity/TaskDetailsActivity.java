/*
 * A task-wall detail page runs in a WebView whose script calls back through the "wst" interface,
 * and the activity downloads, installs and rewards the task's app. The page's calls arrive off the
 * main thread and become messages for TaskDetailsHandler (13 task info, 4 download) or posted
 * runnables. Download progress reaches the activity from a content observer and a completion
 * receiver; both query DownloadManager and post message 14. PackageReceiver shares this activity's
 * handler through its static field to report the install with message 5. startDownload reads
 * appUrl, title, apkName and taskId, so these must be set first.
 */
package com.valmetra.sdk.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmetra.sdk.R;
import com.valmetra.sdk.activity.widget.LoadingDialog;
import com.valmetra.sdk.common.DataResponseHandler;
import com.valmetra.sdk.net.HttpClient;
import com.valmetra.sdk.util.Constants;
import com.valmetra.sdk.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 任务详情页 (任务墙中 getTaskDetail 的链接): 页面通过 "wst" 接口交来任务信息, 下载安装应用,
 * 安装后体验领取奖励, 或对已安装的应用签到. 任务状态: 0 未下载, 4 已下载待安装, 5 体验中, 7 已领取奖励.
 */
public class TaskDetailsActivity extends Activity implements View.OnClickListener {

	WebView webView;
	LoadingDialog loadingDialog;
	ProgressBar progressBar;
	View progressLayout;
	TextView progressText;
	View loadingView;
	View orientationButton;

	String appUrl;
	String title;
	String packageName;
	String appPackageName;
	String taskId;
	String apkName;
	int state;
	int lastState;

	DownloadManager downloadHelper;
	/**
	 * -1 until the first enqueue, and the observer and the receiver ignore events while it is
	 * below 0.
	 */
	long downloadId = -1;
	/**
	 * Holds ids that have been enqueued but not yet passed to install; when it is not empty, a
	 * back press asks for confirmation first.
	 */
	final Set<Long> downloadingIds = new HashSet<Long>();
	ProgressObserver progressObserver;
	CompleteReceiver completeReceiver;
	/** 关闭整个详情页, 而不是在页面中后退 */
	boolean finishing;
	final Handler handler = new TaskDetailsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adwall_activity_task_details);
		webView = (WebView) findViewById(R.id.adVer_details_webView);
		progressLayout = findViewById(R.id.adVer_details_progress_layout);
		progressBar = (ProgressBar) findViewById(R.id.adVer_details_progress_bar);
		progressText = (TextView) findViewById(R.id.adVer_details_progress_text);
		loadingView = findViewById(R.id.adVer_details_loading);
		orientationButton = findViewById(R.id.adVer_details_orientation);
		findViewById(R.id.adVer_details_back).setOnClickListener(this);
		orientationButton.setOnClickListener(this);
		downloadHelper = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		WebSettings settings = webView.getSettings();
		// Scripts must run for the page to call "wst", which exposes each @JavascriptInterface
		// method of this activity to the page.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new TaskDetailsWebClient(this));
		webView.addJavascriptInterface(this, "wst");
		String url = getIntent().getStringExtra("url");
		// The page is loaded only when the intent carries a non-empty "url" extra.
		if (!StringUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.adVer_details_back) {
			// finishing is set before message 10, marking this as closing the whole page;
			// onBackPressed sends 10 without setting it.
			finishing = true;
			handler.sendEmptyMessage(10);
		} else if (v.getId() == R.id.adVer_details_orientation) {
			handler.post(new OrientationToggleTask(this));
		}
	}

	@Override
	public void onBackPressed() {
		// 下载进行中时先确认
		if (!downloadingIds.isEmpty()) {
			handler.post(new ConfirmExitRunnable(this));
		} else {
			handler.sendEmptyMessage(10);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (completeReceiver != null) {
			unregisterReceiver(completeReceiver);
		}
		if (progressObserver != null) {
			getContentResolver().unregisterContentObserver(progressObserver);
		}
		// The shared static handler is cleared only if it is still this activity's own, so another
		// page's handler is kept.
		if (PackageReceiver.handler == handler) {
			PackageReceiver.handler = null;
		}
	}

	// ********************** 页面接口 **********************

	/**
	 * 页面交来当前任务.
	 */
	@JavascriptInterface
	public void taskInfo(String appUrl, String title, String packageName, int state, String taskId) {
		// This method is called on a WebView thread, so the values travel in a Bundle under these
		// keys to the main-thread handler.
		Bundle data = new Bundle();
		data.putString("appurl", appUrl);
		data.putString("title", title);
		data.putString("packageName", packageName);
		data.putInt("state", state);
		data.putString("task_id", taskId);
		Message msg = handler.obtainMessage(13);
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * 下载当前任务的应用.
	 */
	@JavascriptInterface
	public void download() {
		handler.sendEmptyMessage(4);
	}

	/**
	 * 已安装应用的签到任务.
	 */
	@JavascriptInterface
	public void signIn(String packageName, String taskId) {
		// The package is kept in appPackageName, and SignInRewardCallback receives the server's
		// reply for the task.
		appPackageName = packageName;
		HttpClient.request(Constants.getSignInUrl(taskId),
				new DataResponseHandler(getApplicationContext(), new SignInRewardCallback(this)));
	}

	@JavascriptInterface
	public void loadFinsh() {
		// Posting to the WebView runs the dismissal on the UI thread rather than on the calling
		// thread.
		webView.post(new DismissDialogTask(this));
	}

	// ********************** 任务状态 **********************

	/**
	 * 设置下载/体验状态并告知页面; 4 时打开安装.
	 */
	void updateState(int newState) {
		state = newState;
		// The javascript: URL runs the page's updateState function; 4 runs updateState(4), and
		// only 4 continues to install.
		webView.loadUrl("javascript:updateState(" + newState + ")");
		if (newState == 4) {
			install();
		}
	}

	/**
	 * 告知页面任务的状态, -1 为今日已签到.
	 */
	void updateTaskState(int taskState) {
		webView.loadUrl("javascript:updateTaskState(" + taskState + ")");
	}

	void startDownload() {
		// When the URL is empty, nothing is enqueued, submitted or changed.
		if (StringUtils.isEmpty(appUrl)) {
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appUrl));
		request.setTitle(title);
		request.setMimeType("application/vnd.android.package-archive");
		// The file is saved under this app's external Downloads directory, named apkName.
		request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, apkName);
		downloadId = downloadHelper.enqueue(request);
		downloadingIds.add(downloadId);
		// 等待第一次进度 (消息 14) 时显示
		loadingView.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);
		// The submit request is sent right after the enqueue, whatever happens to the download
		// later.
		HttpClient.request(Constants.getSubmitUrl(taskId),
				new DataResponseHandler(getApplicationContext(), new TaskSubmitCallback(this)));
	}

	/**
	 * 下载仍在进行 (等待, 下载中, 暂停).
	 */
	boolean isTaskStateValid(int status) {
		return status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
				|| status == DownloadManager.STATUS_PAUSED;
	}

	String formatProgress(int done, int total) {
		// The long product avoids overflow: 512 of 2048 bytes gives 51200 / 2048 = "25%", and a
		// total of 0 or less gives "0%".
		return (total <= 0 ? 0 : (int) (done * 100L / total)) + "%";
	}

	int getCurrentIndex() {
		// The index is 0 on the first page of the WebView's history.
		return webView.copyBackForwardList().getCurrentIndex();
	}

	private void install() {
		// The id is removed first, so even a failed install stops the back-press confirmation.
		downloadingIds.remove(downloadId);
		progressLayout.setVisibility(View.GONE);
		// The URI is null when the download has not succeeded; the method then returns with the
		// progress bar hidden.
		Uri apk = downloadHelper.getUriForDownloadedFile(downloadId);
		if (apk == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apk, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no installer is found, the state returns to 0 and the page is told.
			updateState(0);
		}
	}

	/**
	 * 下载的状态, 大小与已下载字节数, 交给 handler 的消息 14: obj 状态, arg1 已下载, arg2 总大小.
	 */
	private void postDownloadStatus() {
		Cursor cursor = downloadHelper.query(new DownloadManager.Query().setFilterById(downloadId));
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				int done = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				// The message carries arg1 as bytes done, arg2 as the total and obj as the boxed
				// status.
				handler.obtainMessage(14, done, total, status).sendToTarget();
			}
		} finally {
			cursor.close();
		}
	}

	class ProgressObserver extends ContentObserver {

		ProgressObserver() {
			// Passing the handler makes onChange run on the main thread.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			if (downloadId >= 0) {
				postDownloadStatus();
			}
		}
	}

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// A missing extra gives -1, and other downloads' ids are ignored.
			if (id >= 0 && id == downloadId) {
				postDownloadStatus();
			}
		}
	}
}
