package com.jalnovia.mail.ui.mainpage.utils.javascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages talk to the app: after each page loads, the view defines
 * window.WebViewJavascriptBridge with callHandler(name, data, callback) and send(data, callback).
 * A call reaches the handler registered under that name (the default handler for any other name)
 * on the main thread, and the handler's answer goes back to the page's callback. When a page has
 * finished loading, the screens hear of it on the event bus: PAGE_LOADED, or PAGE_FAILED when the
 * page could not be loaded.
 */
public class BridgeWebView extends WebView {

	public static final int PAGE_LOADED = 589843;
	public static final int PAGE_FAILED = 589844;

	static final String NATIVE_NAME = "WoMailBridgeNative";

	static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge){return;}"
			+ "var callbacks={},seq=0;"
			+ "window.WebViewJavascriptBridge={"
			+ "callHandler:function(name,data,callback){var id='';"
			+ "if(callback){id='cb_'+(++seq);callbacks[id]=callback;}"
			+ NATIVE_NAME + ".invoke(name||'',typeof data==='string'?data:JSON.stringify(data),id);},"
			+ "send:function(data,callback){this.callHandler('',data,callback);},"
			+ "_respond:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);})();";

	private final Map<String, JsMessageHandler> handlers = new HashMap<String, JsMessageHandler>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private JsMessageHandler defaultHandler = new DefaultBridgeHandler();
	private WebViewClient client;
	private boolean error;

	public BridgeWebView(Context context) {
		super(context);
		setup();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
	private void setup() {
		super.setWebViewClient(new BridgeClient());
		addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
	}

	/** Turns on what the bridge needs; subclasses add their own settings. */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		getSettings().setJavaScriptEnabled(true);
	}

	public void setDefaultHandler(JsMessageHandler handler) {
		defaultHandler = handler;
	}

	public void registerHandler(String name, JsMessageHandler handler) {
		if (handler != null) {
			handlers.put(name, handler);
		}
	}

	/** Whether the last page failed to load; cleared before a new load. */
	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	/** The given client gets the page events; the bridge keeps its own client underneath. */
	@Override
	public void setWebViewClient(WebViewClient client) {
		this.client = client;
	}

	/** Delivers a page's message to its handler; an empty callback id means no answer is wanted. */
	void dispatch(String name, String data, final String callbackId) {
		JsMessageHandler handler = handlers.get(name);
		if (handler == null) {
			handler = defaultHandler;
		}
		if (handler == null) {
			return;
		}
		JsCallback callback = new JsCallback() {
			@Override
			public void respond(String answer) {
				if (callbackId != null && callbackId.length() > 0) {
					evaluateJavascript("WebViewJavascriptBridge._respond(" + JSONObject.quote(callbackId)
							+ "," + JSONObject.quote(answer == null ? "" : answer) + ");", null);
				}
			}
		};
		handler.handle(data, callback);
	}

	class NativeBridge {
		@JavascriptInterface
		public void invoke(final String name, final String data, final String callbackId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(name, data, callbackId);
				}
			});
		}
	}

	class BridgeClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return client != null && client.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return client != null && client.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (client != null) {
				client.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.evaluateJavascript(BRIDGE_SCRIPT, null);
			if (client != null) {
				client.onPageFinished(view, url);
			}
			ActivityStateRegistry.handlerRegistry.post(error ? PAGE_FAILED : PAGE_LOADED, 0);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			if (client != null) {
				client.onLoadResource(view, url);
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			error = true;
			if (client != null) {
				client.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
			if (request.isForMainFrame()) {
				error = true;
			}
			if (client != null) {
				client.onReceivedError(view, request, err);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
			if (client != null) {
				client.onReceivedSslError(view, handler, sslError);
			} else {
				super.onReceivedSslError(view, handler, sslError);
			}
		}
	}
}
