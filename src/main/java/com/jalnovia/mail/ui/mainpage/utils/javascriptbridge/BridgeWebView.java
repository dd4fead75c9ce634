package com.jalnovia.mail.ui.mainpage.utils.javascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a message bridge to the page. The page calls
 * {@code WebViewJavascriptBridge.send(handlerName, data, callbackId)}; the handler registered under
 * that name (the default handler for any other name) gets the data, and its JsCallback's respond
 * calls {@code WebViewJavascriptBridge._handleResponse(callbackId, reply)} in the page.
 */
public class BridgeWebView extends WebView {

    private static final String BRIDGE = "WebViewJavascriptBridge";

    private final Map<String, JsMessageHandler> handlers = new HashMap<String, JsMessageHandler>();
    private JsMessageHandler defaultHandler = new DefaultBridgeHandler();
    private boolean error;

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addBridge();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBridge();
    }

    public BridgeWebView(Context context) {
        super(context);
        addBridge();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void addBridge() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE);
    }

    /** Sets the view up for its pages; subclasses add their own settings. */
    public void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    public void setDefaultHandler(JsMessageHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, JsMessageHandler handler) {
        handlers.put(name, handler);
    }

    /** Whether the last page failed to load; a new load starts without an error. */
    public void setError(boolean error) {
        this.error = error;
    }

    private void dispatch(String handlerName, String data, final String callbackId) {
        JsMessageHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handle(data, new JsCallback() {
            @Override
            public void respond(final String reply) {
                if (callbackId == null || callbackId.length() == 0) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl("javascript:" + BRIDGE + "._handleResponse(" + JSONObject.quote(callbackId)
                                + "," + JSONObject.quote(reply == null ? "" : reply) + ");");
                    }
                });
            }
        });
    }

    /** What the page sees as WebViewJavascriptBridge; its calls arrive off the main thread. */
    private final class Bridge {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName, data, callbackId);
                }
            });
        }
    }
}
