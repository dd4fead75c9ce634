/*
 * Blocks navigation in a web view: shouldOverrideUrlLoading returns true for every URL, which
 * tells WebView the host handled it, so nothing loads.
 */
package com.jalnovia.mail.ui.sendmail;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BlockUrlWebViewClient extends WebViewClient {
    private final SendMailActivity activity;


    BlockUrlWebViewClient(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
