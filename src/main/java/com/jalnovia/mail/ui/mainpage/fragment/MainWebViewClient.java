/*
 * Drives the discover fragment's embedded web browser. Each link the WebView would follow goes
 * through shouldOverrideUrlLoading, which appends the URL to the fragment's history, sets the
 * title from the first history entry, and either loads the URL or shows the error layout when
 * there is no network. onReceivedError records the failing URL and title and sets the fragment's
 * timedOut flag. onPageFinished then uses that flag to show or hide the error layout, and it
 * refreshes the title, the left button, the back/forward icons and the analytics events. All state
 * is shared through the fragment's fields, which WebKeyListener and ProgressWebChromeClient also
 * read and write.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

import java.util.HashMap;

class MainWebViewClient extends WebViewClient {

	private final DiscoverFragment fragment;

	MainWebViewClient(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		NetworkUtils.logDebug(true, "onPageStarted webView getUrl url="
				+ view.getUrl());
		// A detached fragment has no activity, so the error-page toggle is skipped; the background
		// task below still starts.
		if (fragment.getActivity() != null) {
			// Which of the two fragment calls runs depends only on whether the starting URL
			// contains the discover URL.
			if (!TextUtils.isEmpty(url)
					&& url.contains(ServerUrls.getAppFoundUrl())) {

				fragment.showErrorPage();
			} else {
				fragment.hideErrorPage();
			}

		}
		// 启动后台任务
		WoMailApplication.startSecondaryBackgroundTask();
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// This runs for every resource a page loads, so the back button is set up again for each
		// resource of a matching page.
		NetworkUtils.logDebug(true, "webdev onLoadResource url= " + url);
		// 加载资源时判断是否是订购流量包的界面
		if (url.contains(ServerHosts.url("http://203.0.113.105:8878/activityWAP/toIndex.do?phone="))) {
			// 显示标题栏的返回按钮.
			fragment.leftButton.setImageResource(R.drawable.icon_login_back);
			fragment.leftButton.setOnClickListener(fragment);
			fragment.leftButton.setVisibility(View.VISIBLE);
		}

		super.onLoadResource(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println("webdev shouldOverrideUrlLoading url= " + url);

		NetworkUtils.logDebug(true, "shouldOverrideUrlLoading url==" + url);

		// Every intercepted URL is appended, and isVisible marks that a push happened;
		// WebKeyListener removes one entry per push when a key is pressed.
		fragment.history.add(url);
		fragment.isVisible = true;
		NetworkUtils.logDebug(true, "webdev shouldOverrideUrlLoading al.size = "
				+ fragment.history.size());

		// The list cannot be empty here because an entry was just added, and its first entry is
		// the URL that opened the browsing session.
		String firstUrl = fragment.history.get(0);
		fragment.updateTitleForUrl(firstUrl);

		// 判断网络，如果无网络，显示错误界面
		fragment.pendingUrl = url;

		// pendingUrl is set either way. With no connection the URL is not loaded; it is saved as
		// errorUrl and the error layout is shown instead.
		if (!fragment.haveNetworkConnection2()) {

			fragment.errorUrl = url;
			fragment.errorLayout.setVisibility(View.VISIBLE);
			fragment.showErrorPage();
		} else {
			// The load is started here by hand because this method returns true, which stops the
			// WebView from loading the URL itself.
			view.loadUrl(url);
		}

		NetworkUtils.logDebug(true, "webdev newd shouldOverrideUrlLoading url="
				+ url);

		// The discover URL followed by "?" counts as the home page: the back button is hidden and
		// only the right button gets a click handler.
		if (!TextUtils.isEmpty(url)
				&& url.contains(ServerUrls.getAppFoundUrl() + "?")) {
			fragment.leftButton.setVisibility(View.GONE);
			fragment.rightButton.setOnClickListener(fragment);

		} else {
			fragment.leftButton.setImageResource(R.drawable.icon_login_back);
			fragment.leftButton.setOnClickListener(fragment);
		}

		// Always true here. The first matching pattern overrides the title set above, so a session
		// that began on one of these three sites keeps that section title.
		if (fragment.history.size() > 0) {
			String url1 = fragment.history.get(0);
			if (url1.contains(ServerHosts.url("http://203.0.113.141:8080/email-game"))) {
				fragment.titleView.setText("娱乐");
			} else if (url1.contains(ServerHosts.url("http://m.228.cn/index.html?fcity"))) {
				fragment.titleView.setText("票务");
			} else if (url1.contains(ServerUrls.getWapBaseUrl() + "/wap/news")) {
				fragment.titleView.setText("资讯");
			}

		}
		// 给监听器一个返回值（为true时会拦截点击事件）
		fragment.errorTitle = (String) fragment.titleView.getText();
		NetworkUtils.logDebug(true, " eee shouldOverrideUrlLoading errorTitle="
				+ fragment.errorTitle);
		// Returning true tells the WebView the navigation was handled, so the loadUrl above is the
		// only load of this URL.
		return true;
	}

	// 跳转失败！
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

		// Loading is stopped and the view cleared so the WebView's built-in error page never shows
		// under the fragment's own error layout.
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.stopLoading();// 停止加载
		view.clearView();// 不显示内核的错误提示加载界面
		Log.e("mmm", " newd onReceivedError mmm---跳转错误");
		NetworkUtils.logDebug(true,
				"newd onReceivedError error url = " + view.getUrl());

		fragment.errorTitle = (String) fragment.titleView.getText();
		fragment.errorUrl = failingUrl;
		NetworkUtils.logDebug(true, "newd onReceivedError error title = "
				+ fragment.errorTitle);
		NetworkUtils.logDebug(true, "newd onReceivedError error failingUrl = "
				+ failingUrl);

		// This flag hands the error over to onPageFinished, which shows the error page and then
		// resets it.
		fragment.timedOut = true;

		fragment.errorLayout.setVisibility(View.VISIBLE);
		// The progress layout may not exist yet, so it is null-checked before being hidden.
		if (fragment.progressBarLayout != null) {
			fragment.progressBarLayout.setVisibility(View.GONE);

		}
		fragment.errorLayout.invalidate();
		DialogUtils.hideLoading();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.e("", "pagedev-jieshu");

		NetworkUtils.logDebug(true, "onPageFinished isShouldLoadErrUrl="
				+ fragment.timedOut);

		// The flag is consumed once: after one finished page shows the error page it is cleared,
		// so the next finished page hides the error layout.
		if (fragment.timedOut) { // 如果是要loading 错误页面
			fragment.errorLayout.setVisibility(View.VISIBLE);
			fragment.showErrorPage();
			fragment.timedOut = false;
		} else {
			fragment.errorLayout.setVisibility(View.GONE);

		}
		DialogUtils.hideLoading();
		NetworkUtils.logDebug(true, "onPageFinished12");
		// The check uses the view's current URL, not the url argument, to decide whether the home
		// page is showing.
		if (!TextUtils.isEmpty(view.getUrl())
				&& view.getUrl().contains(ServerUrls.getAppFoundUrl() + "?")) {
			NetworkUtils.logDebug(true, "onPageFinished13");
			fragment.titleView.setText("发现");
			fragment.leftButton.setVisibility(View.GONE);

		} else {
			fragment.leftButton.setVisibility(View.VISIBLE);

		}
		fragment.errorTitle = (String) fragment.titleView.getText();
		NetworkUtils.logDebug(true, "eee onPageFinished errorTitle"
				+ fragment.errorTitle);

		NetworkUtils.logDebug(true, "onPageFinished+++++++++++++++++++++++++"
				+ fragment.webView.getProgress());

		NetworkUtils.logDebug(true,
				"onPageFinished1+++++++++++++++++++++++++ url="
						+ view.getUrl());
		NetworkUtils.logDebug(true,
				"onPageFinished1+++++++++++++++++++++++++ url====" + url);
		// The plain path is matched here without ServerHosts, so an order event is recorded for
		// any host that serves that path.
		if (!TextUtils.isEmpty(url)
				&& url.contains("/activityWAP/toIndex.do?phone=")) {
			StatisticsHelper.recordSimpleEvent(WoMailApplication.getInstance()
					.getApplicationContext(), "order", "流量包订购");
		}

		// The analytics map sends the trimmed title as the category along with the page URL, for
		// example {"target": "资讯", "url": the finished page's URL}.
		String title1 = fragment.titleView.getText().toString().trim();

		// 类别:url（ 例如 新闻：http://www.sina.cn）

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("target", title1);
		map.put("url", url);
		StatisticsHelper.recordEvent(
				WoMailApplication.getInstance().getApplicationContext(),
				"class_click", map, "点击发现具体内容");

		// 地址为空，或者不是要显示错误的界面
		if (TextUtils.isEmpty(fragment.errorUrl) || !fragment.errorUrl.equals(view.getUrl())) {
		} else {
			if (fragment.hasLoaded) {
			}
		}
		// Once a page finishes, the fragment's timer is cancelled and its cancelled tasks are
		// purged.
		if (fragment.timer != null) {
			fragment.timer.cancel();
			fragment.timer.purge();
		}
		// The back and forward icons show their enabled or disabled image to match what the
		// WebView can navigate to right now.
		if (fragment.webView != null && fragment.webView.canGoBack()) {

			fragment.discBackView.setImageResource(R.drawable.back_click);
		} else {

			fragment.discBackView.setImageResource(R.drawable.back_unclick);
		}
		if (fragment.webView != null && fragment.webView.canGoForward()) {
			fragment.discForwardView.setImageResource(R.drawable.forward_click);
		} else {
			fragment.discForwardView.setImageResource(R.drawable.forward_unclick);
		}

	}

}
