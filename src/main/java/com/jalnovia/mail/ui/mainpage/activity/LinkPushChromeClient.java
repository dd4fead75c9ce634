/*
 * Chrome client for LinkPushActivity's web view that shows or hides the activity's error layout by
 * network state and load progress, and copies each page title into the title view.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.utils.filechooser.ChromeClient;

class LinkPushChromeClient extends ChromeClient {

    final LinkPushActivity linkPushActivity;

    LinkPushChromeClient(LinkPushActivity linkpushActivity) {
        super(linkpushActivity);
        linkPushActivity = linkpushActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no network the error layout is shown at any progress; with network it is hidden
        // only above 80, so at 80 or below it keeps its state, e.g. 81 hides it.
        if (WoMailApplication.getInstance().isNetworkAvailable()) {
            if (newProgress > 80)
                linkPushActivity.errorLayout.setVisibility(View.GONE);
        } else {
            linkPushActivity.errorLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // 设置页面标题
        if (linkPushActivity.titleView != null && !TextUtils.isEmpty(title)) {
            linkPushActivity.titleView.setText(title);
        }
    }
}
