/*
 * Shows a URL in a BridgeWebView with an error-page fallback, a title bar, JavaScript bridge
 * handlers and a share popup. onCreate takes the URL either from EXTRA_URL, with a title bar, or
 * from a nested push bundle, without one. It then sets up the web view, loads the page, and
 * registers the bridge handlers and the Weibo API. Load results arrive through
 * ActivityMessageHandler, registered with ActivityStateRegistry until onDestroy. The back key and
 * the left title button both step back through web history first, and finish only when there is
 * none.
 */
package com.jalnovia.mail.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.utils.ShareHelper;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.BridgeWebView;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.DefaultBridgeHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class BaseWebActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {

	/**
	 * Intent extra keys; EXTRA_TITLE is read only when EXTRA_URL is present.
	 */
	public static String EXTRA_URL = "web_url";
	public static String EXTRA_TITLE = "web_title";

	/**
	 * Package-private so that ActivityMessageHandler can toggle it against errorPage.
	 */
	BridgeWebView webView;
	private PopupWindow sharePopup;

	private WebChromeClientForFileUpload fileChromeClient;
	/**
	 * Read back from the chrome client when a file pick returns in onActivityResult, and cleared
	 * after delivery.
	 */
	private ValueCallback<Uri> uploadCallback;

	private RelativeLayout titleBar;

	RelativeLayout errorPage;
	private Button refreshButton;

	/**
	 * Used as the target only when the intent carries neither extra.
	 */
	private String url = "www.baidu.com";
	private String title = "";

	private String paramsBeforSending = "";

	/**
	 * When true, the next exit by the back key or the left button sets result code 99 and clears
	 * the flag.
	 */
	boolean resultPending = false;
	
	private Handler messageHandler = new ActivityMessageHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The loading dialog opened here is dismissed by ActivityMessageHandler once the page
		// loads or fails.
		DialogUtils.showLoadingDialog(this);
		ActivityStateRegistry.handlers.register(messageHandler);
		setContentView(R.layout.activity_baseweb);


		Bundle bundle = getIntent().getExtras();

        titleBar = (RelativeLayout)findViewById(R.id.rl_action_bar);
        errorPage = (RelativeLayout)findViewById(R.id.rl_hide_errorpage);
        webView = (BridgeWebView) findViewById(R.id.base_wv_webview);

		webView.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);

		refreshButton = (Button) findViewById(R.id.btn_reflesh);
		refreshButton.setOnClickListener(this);


        if(bundle != null){
        	if(bundle.containsKey(EXTRA_URL)){
        		url = bundle.getString(EXTRA_URL);
				title = bundle.getString(EXTRA_TITLE);
				// getActionBar() must return non-null here, which needs a theme that has an action
				// bar.
				getActionBar().hide();
				//设置标题栏界面
				titleBar.setVisibility(View.VISIBLE);
				setupTitleBar();
        	}else if(bundle.containsKey("expiredMissedCall")){
        		getActionBar().hide();
				titleBar.setVisibility(View.GONE);
        		Bundle expBundle = bundle.getBundle("expiredMissedCall");
				Bundle pushExtras = expBundle.getBundle("extras");
				String isMissCall = pushExtras.getString("JUMPURL");
				url = isMissCall;
        	}
        }

		// The web view is configured before loadPage, so JavaScript and cache mode already apply
		// to the first load.
		setupWebView();
		loadPage();
		webView.setDefaultHandler(new DefaultBridgeHandler());
		webView.registerHandler("showShareWindow", new ShareWindowHandler(this));
		webView.registerHandler("userLogin", new UserLoginHandler(this));
		webView.registerHandler("orderTraffic", new OrderTrafficHandler(this));

		// Stored in a static field of ShareHelper, where the share helpers read it.
		ShareHelper.weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		// Together with the check below, handleWeiboResponse runs exactly once per onCreate,
		// whether or not there is saved state.
		if(savedInstanceState == null){
			ShareHelper.weiboApi.handleWeiboResponse(this.getIntent(), this);
		}
		if(!ShareHelper.weiboApi.isWeiboAppInstalled()){
			ShareHelper.weiboApi.registerWeiboDownloadListener(new WeiboInstallListener(this));
		}
		
		if(savedInstanceState != null){
			ShareHelper.weiboApi.handleWeiboResponse(this.getIntent(), this);
		}
	}

	void loadPage() {
		// Reset before every load, including retries from the refresh button.
		webView.setError(false);
		// Three load modes, chosen by title: the pocket page title posts an empty UTF-8 body, one
		// fixed title sends four extra headers, and any other title does a plain GET.
		if (TextUtils.equals(title, getString(R.string.pocket_page_flow))) {
			webView.postUrl(url, EncodingUtils.getBytes("", "utf-8"));
		}
		else if (TextUtils.equals(title, "沃云")) {
			Map<String, String> map = new HashMap<>();
			map.put("x-wocloud-version-v", "3.0");
			map.put("x-wocloud-net-access", "ETHER");
			map.put("channel", "womail");
			webView.loadUrl(url, map);
		}
		else{
			webView.loadUrl(url);
		}
	}

	/**
	 * 设置标题
	 */
	private void setupTitleBar() {
		ImageView leftButton = (ImageView)findViewById(R.id.iv_left_button);
		TextView titleView = (TextView)findViewById(R.id.tv_title);
		
		leftButton.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		leftButton.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
        titleView.setText(title);
        leftButton.setOnClickListener(this);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(){
		webView.init();
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, before going to the
		// network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// Consuming every long click stops the web view's default long-press handling, such as
		// text selection.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(false);
		webView.setDownloadListener(new FileDownloadListener());
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		// uploadCallback is still null at this point; the client's own callback is read back in
		// onActivityResult.
		fileChromeClient = new WebChromeClientForFileUpload(this, uploadCallback);
		webView.setWebChromeClient(fileChromeClient);
	}
	
	/**
	 * Hands every download to the system as an ACTION_VIEW intent on the URL, ignoring type and
	 * size; startActivity throws if no app handles the URI.
	 */
	private class FileDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			
			Uri uri = Uri.parse(url);  
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			BaseWebActivity.this.startActivity(intent);
		}
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Unregistered first, so no load message reaches the handler while the view is being torn
		// down.
		ActivityStateRegistry.handlers.unregister(messageHandler);
		webView.clearCache(true);
		webView.clearHistory();
		webView.destroy();
		super.onDestroy();
	}

	public void goBack(View v) {
		finish();
	}
	
	@Override
	public void finish() {
		// Null when finish runs before onCreate has found the view.
		if(webView != null){
			// 清空页面内容
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		}
		super.finish();
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Always consumes the back key, either stepping back in page history or exiting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	if(webView.canGoBack()){
        		webView.goBack();
        	}else{
        		if(resultPending){
        			setResult(99);
        			resultPending = false;
        		}
        		finish();
        	}
            return true;  
        }  
        
        return super.onKeyDown(keyCode, event);   
    }


	//Sina share
	@Override
	public void onResponse(BaseResponse arg2) {
		// Codes 0, 1 and 2 show success, cancel and failure messages; any other code shows
		// nothing.
		switch (arg2.errCode) {
			case 0:
				DialogUtils.showMessage("分享成功");
				break;
			case 1:
				DialogUtils.showMessage("分享取消");
				break;
			case 2:
				DialogUtils.showMessage("分享失败");
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_left_button:
				// Same exit logic as the back key.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					if(resultPending){
						setResult(99);
						resultPending = false;
					}
					finish();
				}
				break;
			case R.id.btn_reflesh:
				// Reloads only when the network is available; the new loading dialog is dismissed
				// again by the page result message.
				if (WoMailApplication.getInstance().isNetworkAvailable()){
					DialogUtils.showLoadingDialog(this);
					loadPage();
				}else {
					DialogUtils.showNoNetworkDialog();
				}
				break;
			case R.id.LinearLayout_shortmessage:
				// These IDs get this listener only after showSharePopup has created sharePopup, so
				// dismiss() always has a popup to close.
				new ShareHelper().shareByMail(this);
				sharePopup.dismiss();
				break;
			case R.id.linearLayout_weixin:
				new ShareHelper().shareToWeChat(this,0,"");
				sharePopup.dismiss();
				break;
			case R.id.linearLayout_ciclefriend:
				new ShareHelper().shareToWeChat(this,1,"");
				sharePopup.dismiss();
				break;
			case R.id.LinearLayout_sinaweibo:
				shareToSina();
				sharePopup.dismiss();
				break;
			case R.id.share_cancel:
				sharePopup.dismiss();
				break;
		}
	}

	public void shareToSina(){
		// registerApp runs before every share.
		ShareHelper.weiboApi.registerApp();
		ShareHelper.shareToWeibo(this);
	}

	/**
	 * Each call builds a new popup and replaces sharePopup. Being focusable, with a background
	 * drawable and outside touch enabled, lets a tap outside close it.
	 */
	public void showSharePopup(){
		View sharePopupView = ((LayoutInflater) BaseWebActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.share_item_dialog, null);
		sharePopup = new PopupWindow(sharePopupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sharePopup.setFocusable(true);
		sharePopup.setTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		sharePopup.setBackgroundDrawable(dw);

		sharePopup.setAnimationStyle(R.style.SharePopupAnimation);
		sharePopup.setOutsideTouchable(true);
		sharePopup.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		sharePopupView.findViewById(R.id.share_cancel)
				.setOnClickListener(this);
		sharePopupView.findViewById(R.id.LinearLayout_shortmessage)
				.setOnClickListener(this);
		sharePopupView.findViewById(R.id.linearLayout_weixin)
				.setOnClickListener(this);
		sharePopupView.findViewById(R.id.linearLayout_ciclefriend)
				.setOnClickListener(this);
		sharePopupView.findViewById(R.id.LinearLayout_sinaweibo)
				.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 carries the file chooser result. A cancelled pick or a missing intent
		// delivers null, so the page's pending file request is answered either way.
		switch (requestCode) {
			case 1:
				uploadCallback = fileChromeClient.getmUploadMsg();
				if (null != uploadCallback) {
					Uri result = intent == null || resultCode != RESULT_OK ? null
							: intent.getData();
					uploadCallback.onReceiveValue(result);
					// Cleared so the same callback is not answered twice.
					uploadCallback = null;
				}
				break;
		}
	}
}
