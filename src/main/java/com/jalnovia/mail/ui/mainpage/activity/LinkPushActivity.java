/*
 * Displays a web page in a bridge-enabled WebView, opened from a push notification or another
 * screen that passes the URL, title and styling as intent extras. onCreate records a push-click
 * statistics event, reads the extras into fields, builds the title bar, then configures the
 * WebView; the page itself is loaded on the first onResume. When the extra flag is set, the bar
 * and page background take colours and alpha from a nested bundle. The page can open a share popup
 * whose choices come back through onClick, and file-chooser results reach the page through the
 * stored upload callback. Query parameters added to the URL depend on paramType.
 */
package com.jalnovia.mail.ui.mainpage.activity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.PhoneInfoHelper;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.ShareHelper;
import com.jalnovia.mail.ui.mainpage.utils.filechooser.ChromeClient;
import com.jalnovia.mail.ui.mainpage.utils.filechooser.FileChooserHelper;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.BridgeWebView;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.DefaultBridgeHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener for the title bar, the error page and the share popup, as the
 * file-chooser callback target for ChromeClient, and as the Weibo share response receiver.
 */
public class LinkPushActivity extends Activity implements View.OnClickListener, ChromeClient.ChromeCallback,IWeiboHandler.Response{

	private BridgeWebView webView;

	private RelativeLayout rootLayout;
	private RelativeLayout webViewLayout;
	private Button refreshButton;
	String url = ServerHosts.url("http://mail.example");
	private String title= "演示信箱";
	private String emptyText= "";
	private String navBarColor = "#f8f8f8";
	private float navBarAlpha = 1.0f;
	private String viewColor = "#ffffff";
	private float viewAlpha = 1.0f;
	private boolean birthFlag = false;
	private String showTitle = "1"; //1:显示 0：不显示
	private boolean isLoaded = false;
	private String paramType = "0";
	private String accountName;

	private ValueCallback<Uri> uploadCallback;

	private PopupWindow sharePopup;
	private Intent chooserIntent;

	//错误页包含的控件
	RelativeLayout errorLayout;

	//title 控件
	TextView titleView;

	/**
	 * Registered with ActivityStateRegistry in onCreate and removed in onDestroy, so it is only
	 * reachable while this activity exists.
	 */
	private Handler handler = new LinkPushHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogUtils.showLoadingDialog(this);
		// Registration happens before any view exists; onDestroy undoes it with the same handler
		// instance.
		ActivityStateRegistry.PushManager2.addHandler(handler);
		setContentView(R.layout.activity_link_push);
		// Runs before the extras are read below, so the click statistics use the raw intent and
		// not the defaults.
		handlePushIntent(getIntent());
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// getString without a default replaces the field even when the key is absent, so title
			// and url keep their initial values only when the intent has no extras at all; a null
			// url is later skipped by loadUrl's empty check.
			title = bundle.getString("title");
			birthFlag = bundle.getBoolean("extra_birth_flag", false);
			showTitle = bundle.getString("ISSHOWTITLE", "1");
			url = bundle.getString("UrlMessage");
			paramType = bundle.getString("PARAMTYPE", "0");
			// Collapses every other value, including null, to "0", so loadUrl's switch always
			// matches one of its three cases.
			if(!TextUtils.equals(paramType, "1") && !TextUtils.equals(paramType, "2"))
				paramType = "0";
			accountName = bundle.getString("accountName");
			if(birthFlag){
				if (bundle.getBundle("birthMessage_view") != null) {
					Bundle navViewBundle = bundle.getBundle("birthMessage_view");
					if(navViewBundle != null){
						if(!TextUtils.isEmpty(navViewBundle.getString("NAVVIEWCOLOR")))
							navBarColor = navViewBundle.getString("NAVVIEWCOLOR");
						// Each styling value is optional: an empty or missing entry keeps the
						// field default, and an alpha that is not a number falls back to fully
						// opaque, 1.0.
						if(!TextUtils.isEmpty(navViewBundle.getString("NAVVIEWALPHA"))) {
							try{
							navBarAlpha = Float.parseFloat(navViewBundle.getString("NAVVIEWALPHA"));
							} catch (NumberFormatException e) {
								navBarAlpha = 1.0f;
							}
						}
						if(!TextUtils.isEmpty(navViewBundle.getString("VIEWCOLOR")))
							viewColor = navViewBundle.getString("VIEWCOLOR");
						if(!TextUtils.isEmpty(navViewBundle.getString("VIEWALPHA"))) {
							try {
								viewAlpha = Float.parseFloat(navViewBundle.getString("VIEWALPHA"));
							}catch (NumberFormatException e) {
								viewAlpha = 1.0f;
							}
						}
					}
				}
			}
		}
		// initViews must run before initWebView because it is where the webView field is looked
		// up.
		initViews();
		ensureDownloadDir();
		initWebView();
		ShareHelper.weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// Together with the check after it, handleWeiboResponse runs once on every create, whether
		// or not state is being restored.
		if (savedInstanceState == null) {
			ShareHelper.weiboApi.handleWeiboResponse(getIntent(), this);
		}
		if(!ShareHelper.weiboApi.isWeiboAppInstalled()){
			ShareHelper.weiboApi.registerWeiboDownloadListener(new CancelDownloadListener(this));
		}

		if (savedInstanceState != null) {
			ShareHelper.weiboApi.handleWeiboResponse(getIntent(), this);
		}
	}
	private void initViews() {
		if (getActionBar() != null)
			getActionBar().hide();
		webView = (BridgeWebView) findViewById(R.id.web_link_push);
		rootLayout = (RelativeLayout)findViewById(R.id.layout_activity_linkpush);
		webViewLayout = (RelativeLayout) findViewById(R.id.layout_webview);

		refreshButton = (Button)findViewById(R.id.btn_reflesh);
		refreshButton.setOnClickListener(this);
		errorLayout = (RelativeLayout)findViewById(R.id.rl_hide_errorpage);

		//初始藏错误信息页面
		errorLayout.setVisibility(View.GONE);
		initActionBar();
	}

	@Override
	protected void onResume() {
		// isLoaded makes the first resume the only one that loads the page; later resumes, such as
		// returning from a share app, keep the current page.
		if (!isLoaded) {
			isLoaded = true;
			loadUrl(url);
		}
		super.onResume();
	}
	private void initActionBar() {
		RelativeLayout actionBar = (RelativeLayout)findViewById(R.id.id_action_bar);
		ImageView leftView = (ImageView) actionBar.findViewById(R.id.iv_left_button);
		titleView = (TextView) actionBar.findViewById(R.id.tv_title);
		leftView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		leftView.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
		// title is null when the extras lacked a "title" entry, which shows an empty title.
		titleView.setText(title);
		leftView.setOnClickListener(this);
		if(birthFlag) {
			actionBar.setVisibility(View.VISIBLE);
			TextView rightView = (TextView) actionBar.findViewById(R.id.tv_right_desc);
			try{
				// Invalid colours are mostly rewritten by normalizeColor; if parsing still throws,
				// the bar falls back to a colour resource.
				actionBar.setBackgroundColor(Color.parseColor(normalizeColor(navBarColor)));
			}catch (Exception e){
				actionBar.setBackgroundResource(R.color.bottom_menu_color);
			}
			// Maps alpha from 0..1 to the 0..255 drawable range, e.g. 0.5 gives (int) 127.5 = 127.
			actionBar.getBackground().setAlpha(((int) (navBarAlpha * 255)));
			rightView.setVisibility(View.VISIBLE);
			rightView.setText("关闭");
			rightView.setOnClickListener(this);
			layoutTitleBar(actionBar);
			// Any showTitle other than "0" or "1" leaves the title visible as set above.
			if(!TextUtils.isEmpty(showTitle)){
				if(TextUtils.equals(showTitle, "0"))
					titleView.setVisibility(View.GONE);
				else if(TextUtils.equals(showTitle, "1"))
					titleView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Accepts "#RRGGBB" or "0xRRGGBB" in any case and returns the default colour otherwise:
	 * "0xff8800" becomes "0XFF8800" and then "#FF8800", while "red" fails the match. The pattern
	 * is anchored only at the start, so "#AABBCCDD" also passes and Color.parseColor reads it as
	 * ARGB.
	 */
	private String normalizeColor(String color){
		if(TextUtils.isEmpty(color)) return "#38bacb";
		color = color.toUpperCase();
		if(color.startsWith("0X"))
			color = color.replace("0X","#");
		Pattern p = Pattern.compile("^#[0-9a-fA-F]{6}");
		Matcher m = p.matcher(color);
		if(m.find() != true)
			return "#38bacb";
		return color;
	}

	private void layoutTitleBar(RelativeLayout actionBar){
		// Only a fully transparent bar (alpha exactly 0) rebuilds the layout: the web area fills
		// the whole root and the bar is added afterwards, so it draws on top of the page at
		// title-bar height.
		if(navBarAlpha == 0.0f) {
			rootLayout.removeAllViews();
			RelativeLayout.LayoutParams lrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lrl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lrl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			rootLayout.addView(webViewLayout, lrl);
			RelativeLayout.LayoutParams trl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_bar_heigh));
			trl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			trl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			trl.addRule(RelativeLayout.ALIGN_TOP, webViewLayout.getId());
			rootLayout.addView(actionBar, trl);
		}
	}

	/**
	 * WebView setting initialize
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView.init();
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		// Cached content is used whenever present, even if expired, and the network is used only
		// on a cache miss.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setOnLongClickListener(new NoopLongClickListener(this));
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(false);
		webView.setWebChromeClient(new ChromeClient(this));
		webView.setDownloadListener(new DownloadStartListener());
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setDefaultHandler(new DefaultBridgeHandler());
		webView.registerHandler("showShareWindow", new JsBridgeHandler(this));
		webView.registerHandler("userLogin",new LinkPushBridgeHandler(this));
		// This second setWebChromeClient call replaces the ChromeClient set above, so
		// LinkPushChromeClient is the client in effect.
		webView.setWebChromeClient(new LinkPushChromeClient(this));
		// Applies the page alpha only when the WebView has a background drawable; without one
		// viewAlpha has no effect here.
		if(birthFlag) { //处理背景透明化
			webView.setBackgroundColor(Color.TRANSPARENT);
			if(webView.getBackground() != null)
				webView.getBackground().setAlpha((int)(viewAlpha*255));
		}
	}

	/**
	 * 下载监听
	 */
	private class DownloadStartListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Passes the download URL to whatever app handles ACTION_VIEW; if none does,
			// startActivity throws ActivityNotFoundException.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before destroying the WebView, matching the registration order in onCreate.
		ActivityStateRegistry.PushManager2.removeHandler(handler);
		webView.clearCache(true);
		webView.clearHistory();
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * 触发返回时调用
	 */
	public void goBack(View v) {
		finish();
	}

	@Override
	public void finish() {
		if(webView != null) {
			// Swaps the page for an empty document before finishing; the null check covers finish
			// being reached before initViews has set webView.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		}
		super.finish();
	}

	/**
	 * 硬键返回监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; at its start it opens MainActivity instead of just
		// closing. Returning true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				goToMain();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 微博分享结果回调
	 */
	@Override
	public void onResponse(BaseResponse baseResponse) {
		// Only codes 0, 1 and 2 show a toast; any other code is ignored silently.
		switch (baseResponse.errCode) {
			case 0:
				DialogUtils.showToast("分享成功");
				break;
			case 1:
				DialogUtils.showToast("分享取消");
				break;
			case 2:
				DialogUtils.showToast("分享失败");
				break;
		}
	}

	/**来自用户的点击处理
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_left_button:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					goToMain();
				}
				break;
			case R.id.tv_right_desc:
				finish();
				break;

			//网路状态出错，点击重新加载
			case R.id.btn_reflesh:
				// A reload is attempted only when the network is available, but reloadPage's
				// thread is started in every case.
				DialogUtils.showLoadingDialog(this);
				if (WoMailApplication.getInstance().isNetworkAvailable()) {
					loadUrl(url);
				}

				reloadPage();
				break;
			case R.id.LinearLayout_shortmessage:
				ShareHelper shareHelper = new ShareHelper();
				shareHelper.shareByMail(LinkPushActivity.this);
				// Each share choice dismisses the popup created by showSharePopup; these ids only
				// receive clicks after that popup has been shown.
				sharePopup.dismiss();
				break;
			case R.id.linearLayout_weixin:
				shareHelper = new ShareHelper();
				shareHelper.shareToWeChat(LinkPushActivity.this, 0, "");
				sharePopup.dismiss();
				break;
			case R.id.linearLayout_ciclefriend:
				shareHelper = new ShareHelper();
				shareHelper.shareToWeChat(LinkPushActivity.this, 1, "");
				sharePopup.dismiss();
				break;
			case R.id.LinearLayout_sinaweibo:
				shareToWeibo();
				sharePopup.dismiss();
				break;
			case R.id.share_cancel:
				sharePopup.dismiss();
				break;
		}
	}

	private void reloadPage()
	{
		// The thread gets this activity; what it does on completion is defined in
		// LinkPushExitThread.
		Thread waitThread = new LinkPushExitThread(this);
		waitThread.start();
	}

	@SuppressLint("SimpleDateFormat")
	public void handlePushIntent(Intent intent){
		NetworkUtils.printLog(true, "LinkPushActivity onNewIntent");
		
		Bundle bundle = intent.getExtras();
		// Statistics are recorded only for intents carrying a "click" extra. Such an intent must
		// also carry JUMPTYPE, because equals is called on it and a missing value throws
		// NullPointerException.
		if (bundle != null && bundle.getString("click") != null) {
			NetworkUtils.printLog(true, "push 点击埋点 push_click");
			
			// Formats the current time, for example as 2024年01月05日 09:30:00, using the default
			// time zone.
			String timestampS = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
			.format(new java.sql.Date(System.currentTimeMillis()));
			NetworkUtils.printLog(true, "push 点击埋点 push_click timestamp="+timestampS);

			HashMap<String, String> eventDesc = new HashMap<String, String>();
				eventDesc.put("phonenum", new PhoneInfoHelper(WoMailApplication.getInstance()).getNativePhoneNumber());
				eventDesc.put("timestamp", timestampS);
				// For native jumps the event type is the target UI name; for other jump types it
				// is the jump type itself.
				if(bundle.getString("JUMPTYPE").equals("native")){
					eventDesc.put("type", bundle.getString("JUMPUINAME"));
				}else {
					eventDesc.put("type", bundle.getString("JUMPTYPE"));
				}
				eventDesc.put("content", bundle.getString("content"));
				// Falls back to the literal text "null" when no client id is stored, so the map
				// never holds a null clientid.
				String clientId = WoMailApplication.getDefaultPreferences().getString("clientId", "null");
				eventDesc.put("clientid", clientId);
			NetworkUtils.printLog(true, "push 点击埋点 push_click clientid="+clientId);
			NetworkUtils.printLog(true, "push 点击埋点 push_click type="+eventDesc.get("type"));
					StatisticsHelper.recordEvent(this,"push_click",eventDesc,"点击push消息");
			
		}
	}

	public void shareToWeibo(){
		// The app is registered with the Weibo API created in onCreate before each share.
		ShareHelper.weiboApi.registerApp();
		ShareHelper.shareToWeibo(this);
	}

	public void showSharePopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.share_item_dialog, null);
		// A new popup is built on every call and stored in sharePopup, so onClick always dismisses
		// the latest one.
		sharePopup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		sharePopup.setFocusable(true);
		sharePopup.setTouchable(true);
		sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sharePopup.setAnimationStyle(R.style.SharePopupAnimation);
		sharePopup.setOutsideTouchable(true);
		// Shown at the bottom of the window, full width; outside touches dismiss it because it is
		// focusable, outside-touchable and has a background.
		sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.LinearLayout_shortmessage).setOnClickListener(this);
		contentView.findViewById(R.id.linearLayout_weixin).setOnClickListener(this);
		contentView.findViewById(R.id.linearLayout_ciclefriend).setOnClickListener(this);
		contentView.findViewById(R.id.LinearLayout_sinaweibo).setOnClickListener(this);

	}

	private void goToMain() {
		// Finishing after starting MainActivity removes this page from the back stack.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void setUploadCallback(ValueCallback<Uri> uploadCallback) {
		this.uploadCallback = uploadCallback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result other than RESULT_OK delivers null to the waiting callback and clears it, so
		// the page's file input is always answered.
		switch (resultCode) {
			case Activity.RESULT_OK:
				// Request codes 0 and 1 are handled the same way; an OK result with another
				// request code leaves the callback untouched.
				switch (requestCode) {
					case 0:
					case 1:
						try {
							if (uploadCallback != null) {
								// The chosen file's path is resolved from the chooser intent and
								// the result; only an existing file is passed on as a file URI,
								// otherwise null.
								String sourcePath = FileChooserHelper.getSourcePath(this, chooserIntent, intent);
								if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
									Uri uri = Uri.fromFile(new File(sourcePath));
									uploadCallback.onReceiveValue(uri);
									} else {
									Log.w("", "sourcePath empty or not exists.");
									uploadCallback.onReceiveValue(null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (uploadCallback != null) {
								uploadCallback.onReceiveValue(null);
							}
						}
						// Cleared after every handled result so the same callback is never
						// answered twice.
						uploadCallback = null;
						break;
				}
				break;
			default:
				if (uploadCallback != null) {
					uploadCallback.onReceiveValue(null);
					uploadCallback = null;
				}
				break;
		}
	}

	final void loadUrl(String url) {
		// Empty or null URLs are skipped, which covers a missing UrlMessage extra.
		if(webView != null && !TextUtils.isEmpty(url)) {
			// The parameter shadows the url field, so the appends below never pile up on the field
			// across reloads.
			switch (paramType) {
				case "0":
						webView.loadUrl(url);
					break;
				case "1":
						String mobile = MailAccountService.getInstance().getCurrentMail();
						if(!TextUtils.isEmpty(mobile)) {
							String encodeMobile = CryptoUtil.encrypt("YOUR_MOBILE_ENCRYPT_KEY", mobile);
							url += (url.contains("?") ? "&" : "?") + "mobile=" + Uri.encode(encodeMobile);
							webView.loadUrl(url);
						} else
							webView.loadUrl(url);
					break;
				case "2":
						String account = MailAccountService.getInstance().getCurrentMail();
						if(!TextUtils.isEmpty(account)) {
							String password = MailAccountService.getInstance().getPassword(account);
							// Appends the value getPassword returns for the current account as
							// access_token; unlike case "1", nothing loads when there is no
							// current account.
							url += (url.contains("?") ? "&" : "?") + "access_token=" + Uri.encode(password);
							webView.loadUrl(url);
						}
					break;
			}
		}

	}
	/**
	 * Creates the download directory and any missing parents when it is absent; the result of
	 * mkdirs is not checked.
	 */
	private void ensureDownloadDir(){
		String downLoadDirPath = FileChooserHelper.getDownloadDirPath();
		File downLoadDir = new File(downLoadDirPath);
		if (!downLoadDir.exists()){
			downLoadDir.mkdirs();
		}
	}

}
