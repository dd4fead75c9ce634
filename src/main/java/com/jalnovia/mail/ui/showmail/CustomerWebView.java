/*
 * Hosts an HTML message body inside a generated page and configures the WebView that shows it.
 * Call config once to turn on pinch zoom with hidden zoom buttons, single-column layout and
 * overview mode. Then call setText for each body. blockNetworkData switches the loading of remote
 * resources on or off.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melletix.k9.K9;
import com.melletix.k9.helper.HtmlConverter;

public class CustomerWebView extends WebView {

    public CustomerWebView(Context context) {
        super(context);
    }

    public CustomerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomerWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }
    
    public void config() {
        WebSettings localWebSettings = getSettings();
        localWebSettings.setSupportZoom(true);
        localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        localWebSettings.setBuiltInZoomControls(true);
        localWebSettings.setDisplayZoomControls(false);
        localWebSettings.setLoadWithOverviewMode(true);
    }
    
    public void setText(String html) {
        String content;
        // In the dark message theme, a style block paints every element black with light text and
        // recolours links. The !important rules override colours set by the message's own HTML.
        if (K9.getK9MessageViewTheme() == K9.Theme.DARK) {
            content = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>" +
                    "<style type=\"text/css\">* { background: black ! important; color: #F3F3F3 !important }:link, :link * { color: #CCFF33 !important }:visited, :visited * { color: #551A8B !important }</style> ";

        } else {
            content = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>";
        }

        // The shared pre-style from HtmlConverter goes inside the head for either theme, ahead of
        // the body markup.
        content += HtmlConverter.cssStylePre();
        content += "</head><body>" + html + "</body></html>";
        
        this.loadDataWithBaseURL("http://", content, "text/html", "utf-8", null);
        this.resumeTimers();
    }
    
    /**
     * When true, the WebView skips network fetches such as remote images.
     */
    public void blockNetworkData(boolean blocked) {
        getSettings().setBlockNetworkLoads(blocked);
    }
}
