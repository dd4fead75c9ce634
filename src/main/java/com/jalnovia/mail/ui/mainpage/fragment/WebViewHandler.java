/*
 * Runs DiscoverFragment's WebView messages, reading and writing the fragment's package-visible
 * fields directly. Message 1 reloads errorUrl, or mainUrl if errorUrl is unset, when connected;
 * message 2 handles a slow load, and message 3 passes the bundled phone to onPhoneReceived.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.core.util.DialogUtils;

/**
 * 处理发现页WebView的刷新、超时及按手机号加载消息
 */
class WebViewHandler extends Handler {
    final DiscoverFragment fragment;


WebViewHandler(DiscoverFragment fragment) {
    super();
    this.fragment = fragment;
}
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			NetworkUtils.logDebug(true, "webView handler errorUrl="+fragment.errorUrl);
			DialogUtils.showLoading(fragment.getActivity());
			if (fragment.haveNetworkConnection2()) {
				if (fragment.errorUrl==null) {
					// errorUrl stays set afterwards, so later refreshes keep reloading this page
					// until a timeout replaces it.
					fragment.errorUrl = fragment.mainUrl;
				}
				fragment.webView.loadUrl(fragment.errorUrl);
			}
			DiscoverFragment.startRefreshThread();
			break;
		case 2:
			fragment.errorUrl = fragment.webView.getUrl();
			NetworkUtils.logDebug(true, "webView handler WEBVIEW_TIMEOUT webView.getProgress()=" + fragment.webView.getProgress());
			// Progress runs from 0 to 100, so 45 counts as a timeout while 75 lets the load go on.
			// When offline the load is not stopped; only the progress bar is hidden.
			if(fragment.webView.getProgress() < 60) {
				if (fragment.haveNetworkConnection2()) { // 当前上网状态为上网时不断网处理
					// The title is saved so that onResume can show it over the error layout.
					fragment.errorTitle = (String)fragment.titleView.getText();
					fragment.webView.stopLoading();
					NetworkUtils.logDebug(true, "webView handler WEBVIEW_TIMEOUT url="+fragment.webView.getUrl());
					fragment.timedOut = true;
					fragment.errorLayout.setVisibility(View.VISIBLE);
				 }
				if(fragment.progressBarLayout != null){
					fragment.progressBarLayout.setVisibility(View.GONE);
				}
			}
			break;
			
		case 3:
			String phone = msg.getData().getString("phone");
			NetworkUtils.logDebug(true, "handle123 WEBVIEW_LOADMAIN_BY_PHONE phone="+phone);
			fragment.onPhoneReceived(phone);
			break;
		default:
			break;
		}
	}

	

}
