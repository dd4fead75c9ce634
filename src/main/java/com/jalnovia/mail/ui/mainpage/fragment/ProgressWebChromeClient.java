/*
 * Mirrors page-load progress and page titles from the WebView into the discover fragment's
 * progress bar and title view; the beforeunload handling is left to the default implementation.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {
    private final DiscoverFragment fragment;

    ProgressWebChromeClient(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Before both progress views exist, progress updates are dropped.
        if (fragment.progressBarLayout != null && fragment.progressBar != null) {
            // The bar is shown only below 80 percent: at 79 it is visible, and from 80 on it is
            // hidden, though its value is still updated.
            if (newProgress < 80) {
                fragment.progressBarLayout.setVisibility(View.VISIBLE);

            } else {
                fragment.progressBarLayout.setVisibility(View.GONE);

            }
            fragment.progressBar.setProgress(newProgress);
        }

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Empty titles are ignored so the current title, possibly set by MainWebViewClient, stays.
        if (!TextUtils.isEmpty(title)) {
            fragment.titleView.setText(title);
        }

    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
            JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }
}
