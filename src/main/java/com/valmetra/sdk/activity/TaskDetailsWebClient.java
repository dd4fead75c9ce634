/*
 * Drives page loading in the task details WebView. Every link opens in the same view, and a
 * loading dialog kept on the activity is created lazily and shown when a page starts. The same
 * dialog is dismissed when the page finishes.
 */
package com.valmetra.sdk.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmetra.sdk.activity.widget.LoadingDialog;
import com.valmetra.sdk.util.Logger;

class TaskDetailsWebClient extends WebViewClient{
	final TaskDetailsActivity activity;
	TaskDetailsWebClient(TaskDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps navigation inside this WebView instead
		// of handing it to another app.
		view.loadUrl(url);
		return true;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The dialog is created only in onPageStarted, so it can still be null when a finish
		// arrives.
		if(activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
		
		// Logging the history size before and after the check shows whether clearHistory took
		// effect.
		Log.i("TaskDetailsActivity", ""+activity.webView.copyBackForwardList().getSize());
		
		// the task detail page starts a fresh history
		if(url.indexOf("getTaskDetail.do") > -1)
			activity.webView.clearHistory();
		
		Log.i("TaskDetailsActivity", ""+activity.webView.copyBackForwardList().getSize());
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.log("TaskDetailsActivity", "onPageStarted：  " + url);
		if(activity.loadingDialog == null){
			activity.loadingDialog = new LoadingDialog(activity);
		}
		activity.loadingDialog.show();
	}
	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		Log.e("TaskDetailsActivity", "isReload:" + isReload);
	}
}
