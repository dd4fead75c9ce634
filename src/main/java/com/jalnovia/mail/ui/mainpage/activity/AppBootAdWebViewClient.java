/*
 * Keeps link navigation inside the boot ad activity's web view: each requested URL is loaded there
 * and true is returned.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AppBootAdWebViewClient extends WebViewClient
{
  final AppBootAdActivity activity;

  AppBootAdWebViewClient(AppBootAdActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    this.activity.webView.loadUrl(url);
    return true;
  }
}
