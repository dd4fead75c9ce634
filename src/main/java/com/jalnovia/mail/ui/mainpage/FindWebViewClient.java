/*
 * Web view client for the find screen that loads each requested link into the same web view.
 */
package com.jalnovia.mail.ui.mainpage;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FindWebViewClient extends WebViewClient
{
    final FindActivity activity;
    
    FindWebViewClient(FindActivity activity)
    {
        super();
        this.activity=activity;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
        view.loadUrl(url);
        return false;
    }
}
