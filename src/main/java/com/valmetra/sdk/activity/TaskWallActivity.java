/*
 * Hosts the task wall: reads an app key, user id and channel from the launching intent, then shows
 * a JavaScript-enabled WebView loaded from a URL built from user id, device id and channel.
 * Without an app key only a dialog is shown and all setup is skipped. The user id and app key are
 * copied into static fields on Constants for other SDK code. Back navigation walks WebView history
 * before finishing, and the category list is requested on resume while popupList is still null.
 */
package com.valmetra.sdk.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.valmetra.sdk.R;
import com.valmetra.sdk.config.UrlBuilder;
import com.valmetra.sdk.common.DataResponseHandler;
import com.valmetra.sdk.model.TaskItem;
import com.valmetra.sdk.net.HttpClient;
import com.valmetra.sdk.util.Constants;
import com.valmetra.sdk.util.Logger;
import com.valmetra.sdk.util.StringUtils;

import java.util.Locale;

public class TaskWallActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,PopupWindow.OnDismissListener{
	WebView webView;
	com.valmetra.sdk.activity.widget.LoadingDialog loadingDialog;
	/**
	 * Category menu; while it is null each onResume requests the list again, and onItemClick reads
	 * items from it by position.
	 */
	com.valmetra.sdk.activity.widget.TabPopupMenu popupList;
	private String userId;
	private String language;
	private String appKey;
	ObjectAnimator showAnimator;
	ObjectAnimator hideAnimator;
	private boolean showingPopup = false;
	private String deviceId;
	/**
	 * Whether the arrow counts as shown; showArrow and hideArrow return early when it already
	 * matches or their animator is running.
	 */
	private boolean arrowVisible = true;
	private String channel;
	int state, mode;
	private ImageButton backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.adwall_activity_task_wall);
		appKey = getIntent().getStringExtra(Constants.EXTRA_APP_KEY);
        userId = getIntent().getStringExtra(Constants.EXTRA_USER_ID);
		channel = getIntent().getStringExtra(UrlBuilder.EXTRA_CHANNEL);
		language = Constants.LANGUAGE_DEFAULT;
		// A missing or empty app key returns here, so webView stays null; onDestroy,
		// onSaveInstanceState and goBackOrFinish check for that.
		if(StringUtils.isEmpty(appKey)){
			AlertDialog alert = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.offwow_dialog_title))// 设置对话框的标题
		            .setMessage(getResources().getString(R.string.offwow_dialog_msg))// 设置对话框的内容
		            // 设置对话框的按钮
		            .setPositiveButton(getResources().getString(R.string.offwow_dialog_btn), new DismissFinishClickListener(TaskWallActivity.this))
		            .create();
		        alert.show();
			return;
		}
		// A user id passed in the intent wins; otherwise the one from Constants.loadUserId is
		// used.
		if(StringUtils.isEmpty(userId))
			userId = Constants.loadUserId(TaskWallActivity.this);
		Constants.loadUserId(TaskWallActivity.this);
		Constants.appKey = appKey;
		Constants.userId = userId;
		// initWebView must run before bindListeners, which sets listeners on the backButton and
		// webView it looks up.
		initWebView();
		applyLanguage();
		bindListeners();
	}
	public void applyLanguage() {
		Logger.log((Object) ("OffWowContants.CURR_LANGUAGE:" + Constants.currentLanguage + " == " + Constants.LANGUAGE_ALTERNATE + " == " + Constants.LANGUAGE_DEFAULT));
		// Nothing changes when the stored language already matches or the requested one is the
		// default.
		if (Constants.currentLanguage.equals(language) || language.equals(Constants.LANGUAGE_DEFAULT))
			return;
		Constants.currentLanguage = language;
		Configuration config = getResources().getConfiguration();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Otherwise the resources switch to the traditional Chinese locale and the activity
		// finishes and restarts with its own launching intent.
		config.locale = Locale.TRADITIONAL_CHINESE;
		resources.updateConfiguration(config, dm);
		Intent intent = new Intent(getApplicationContext(), TaskWallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(Constants.EXTRA_APP_KEY, Constants.appKey);
		intent.putExtra(Constants.EXTRA_USER_ID, Constants.userId);
		intent.putExtra(Constants.EXTRA_LANGUAGE, language);
		finish();
		startActivity(getIntent());
	}
	private void initWebView() {
		backButton = (ImageButton) findViewById(R.id.adVer_comm_back);
		webView = (WebView) findViewById(R.id.adVer_webView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is needed because the page calls back through the "wst" interface added
		// below, for example loadFinsh.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The device id read here goes into the wall URL next to the user id and channel.
        deviceId = tm.getDeviceId();
		webView.loadUrl(UrlBuilder.buildTaskWallUrl(userId, deviceId, channel));
		webView.addJavascriptInterface(this, "wst");
	}
	private void bindListeners(){
		backButton.setOnClickListener(this);
		// set the WebViewClient
		webView.setWebViewClient(new TaskWallWebViewClient(this));
        webView.setOnTouchListener(new ScrollTouchListener(this));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.adVer_comm_back) {
			goBackOrFinish();
		}
	}
	/**
	 * Shared by the back button and the system back key: steps back through WebView history and
	 * finishes only when there is none left.
	 */
	public void goBackOrFinish() {
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the popup menu's items; the chosen item's id picks the category URL
		// loaded into the same WebView.
		TaskItem item = popupList.getItem(position);
		Logger.log("TaskWallActivity", item.getName());
		webView.loadUrl(Constants.getCategoryUrl(item.getId()));
		if(popupList != null){
			popupList.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing child views and destroying the WebView frees it; nulling the field lets the
		// later null checks see it is gone.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
	/**
	 * Page JavaScript calls this off the UI thread, so dismissing the dialog is posted to the
	 * WebView's thread.
	 */
	@JavascriptInterface
	public void loadFinsh(){
		webView.post(new DismissLoadingTask(this));
	}
	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the WebView's back/forward history in the saved bundle when the view exists.
		if (webView != null)
			webView.saveState(outState);
	}
	@Override
	public void onDismiss() {}
	@Override
	protected void onResume() {
		super.onResume();
		if(popupList == null){
			// The reply goes through DataResponseHandler to CategoryLoadCallback for this
			// activity.
			HttpClient.request(Constants.getCategoryListUrl(), new DataResponseHandler(
			TaskWallActivity.this, new CategoryLoadCallback(TaskWallActivity.this)));
		}
	}
	public void showArrow() {
		// && binds tighter than ||, so this returns when the show animation runs or the arrow is
		// already visible; only the flag changes here.
		if(showAnimator!= null && showAnimator.isRunning() || arrowVisible ) return;
		
        arrowVisible = true;
    }

    public void hideArrow() {
    	if(hideAnimator!= null && hideAnimator.isRunning() || !arrowVisible) return;
    	
        arrowVisible = false;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log((Object) "onActivityResult");
		// Any result from a started activity reloads the current page, whatever the request or
		// result code.
		webView.reload();
	}
}
