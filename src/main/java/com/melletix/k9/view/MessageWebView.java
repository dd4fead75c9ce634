package com.melletix.k9.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melletix.k9.helper.HtmlConverter;

/**
 * Shows a message's HTML. Scripts are off, and network loads (remote images) stay blocked
 * unless the screen allows them.
 */
public class MessageWebView extends WebView {

    public MessageWebView(Context context) {
        super(context);
    }

    public MessageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void configure() {
        setVerticalScrollBarEnabled(true);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        blockNetworkData(true);
    }

    public void blockNetworkData(boolean block) {
        getSettings().setBlockNetworkLoads(block);
    }

    /** Shows the HTML fragment in a page sized for the screen. */
    public void setText(String html) {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + HtmlConverter.cssStylePre() + "</head><body>" + (html == null ? "" : html) + "</body></html>";
        loadDataWithBaseURL("http://", page, "text/html", "utf-8", null);
    }
}
