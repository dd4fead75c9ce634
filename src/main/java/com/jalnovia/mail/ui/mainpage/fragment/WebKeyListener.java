/*
 * Key listener on the discover fragment's WebView that acts once per full key press. It removes
 * the history entry pushed by MainWebViewClient, shows the left button, and resets the title by
 * matching the WebView's current URL against the news, tickets, entertainment and discover
 * addresses. It finally lets the fragment hide the left button on its home page. It returns false,
 * so the WebView still handles the key itself.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

class WebKeyListener implements View.OnKeyListener {
	private final DiscoverFragment fragment;
	/**
	 * These flags record that a down and an up event have both arrived; they are cleared together
	 * once a full press has been handled.
	 */
	private boolean keyDown = false, keyUp = false;

	WebKeyListener(DiscoverFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// keyCode is only logged, so a down/up pair of any key runs the logic below.
		System.out.println("webdev webView.setOnKeyListener keyCode="
				+ keyCode);

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			keyDown = true;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			keyUp = true;
		}
		System.out.println("webdev keyUp=" + keyUp + " keyDown=" + keyDown);
		// This runs once both flags are set. A down event alone changes no UI; the matching up
		// event triggers the update.
		if (keyDown && keyUp) {

			// 当webview点击返回按钮时，并且此时webview的title存在,刷新title值
			int size = fragment.history.size();
			// One entry is removed only when isVisible shows a page was pushed since the last
			// removal; clearing the flag stops repeated presses from emptying the list.
			if (size > 0 && fragment.isVisible == true) {
				fragment.isVisible = false;
				fragment.history.remove(size - 1);

			}

			// Any remaining history means the user is away from the start page, so the back button
			// is shown.
			if (fragment.history.size() != 0) {
				// 当webview返回到历史的第二个页面时，左上角还是返回按钮而不是设置
				fragment.leftButton.setVisibility(View.VISIBLE);
				if (fragment.history.size() == 1) {
				}
			}

			//根据WEB页的地址更新左上角标题。
			if (fragment.webView != null) {
				NetworkUtils.logDebug(true,
						"webView.getUrl()=" + fragment.webView.getUrl());
				// The first matching pattern wins, in this order: news, tickets, entertainment,
				// discover. A URL matching none keeps its current title.
				if (fragment.webView.getUrl().contains(
						ServerUrls.getWapBaseUrl() + "/wap/news")) {// 资讯

					fragment.titleView.setText("资讯");
					fragment.leftButton.setVisibility(View.VISIBLE);
				} else if (fragment.webView.getUrl().contains(
						ServerHosts.url("http://m.228.cn/index.html?fcity"))) {// 票务
					fragment.titleView.setText("票务");
					fragment.leftButton.setVisibility(View.VISIBLE);
				} else if (fragment.webView.getUrl().contains(
						ServerHosts.url("http://203.0.113.141:8080/email-game/"))) {// 娱乐
					fragment.titleView.setText("娱乐");
					fragment.leftButton.setVisibility(View.VISIBLE);
				} else if (fragment.webView.getUrl().contains(
						ServerUrls.getAppFoundUrl())) {// 发现
					fragment.titleView.setText("发现");
					fragment.leftButton.setVisibility(View.GONE);
				}
			}
			// This runs after the URL checks, so the fragment's home-page rule has the last word
			// on the left button.
			fragment.hideLeftButtonOnHome();
			keyDown = false;
			keyUp = false;

		}
		// Returning false leaves the event unconsumed, so the WebView's own key handling, such as
		// going back, still runs.
		return false;
	}
}
