package com.jalnovia.mail.ui.mainpage.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnovia.mail.core.util.DialogUtils;

/**
 * Keeps the alias and password pages' links in the web view and closes the loading dialog once a
 * page has loaded.
 */
class PageWebViewClient extends WebViewClient {
    final AccountSettingChangeWomailByNameOrPswActivity activity;

    PageWebViewClient(AccountSettingChangeWomailByNameOrPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DialogUtils.dismissLoading();
    }
}
