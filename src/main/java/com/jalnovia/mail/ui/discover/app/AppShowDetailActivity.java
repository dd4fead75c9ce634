/*
 * Shows a web page inside the activity's WebView, opened through start with a URL, a name and a
 * type string carried as intent extras. onCreate reads the default account and these extras, binds
 * the views in initViews, then loadContent configures the WebView and picks how the page is
 * fetched. Type "201" is a plain GET; types "202" and "203" POST a form body holding an encrypted
 * phone or mail value. The activity shares its progressBar, titleView and cookieManager with the
 * package's view client, chrome client, back listener and finish runnable, which update progress
 * and title or close the screen. The back key, the back button and the page's script all end up in
 * goBackOrExit.
 */
package com.jalnovia.mail.ui.discover.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.setup.AccountSetupBasics;

import org.apache.http.util.EncodingUtils;

public class AppShowDetailActivity extends WoMailActivity implements
		View.OnClickListener {

	/**
	 * 页面名称
	 */
	private String pageName;
	/**
	 * 页面地址
	 */
	private String pageUrl;
	/**
	 * 页面类型
	 */
	private String pageType;

	private com.melletix.k9.Account account;

	/**
	 * When set, it is answered once in onActivityResult and then cleared, so one callback never
	 * gets two values.
	 */
	private ValueCallback<Uri> uploadCallback;

	private WebView webView;
	Context context;
	/**
	 * 左侧
	 */
	private ImageView backButton;

	/**
	 * 进度条
	 */
	ProgressBar progressBar;
	/**
	 * 标题
	 */
	TextView titleView;

	CookieManager cookieManager;
	/**
	 * onDestroy releases the WebView only while this is true.
	 */
	private boolean destroyEnabled = true;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.app_show_detail_lyt);

		this.context = this;

		Preferences tmepSharedPreferences = Preferences
				.getPreferences(this);
		this.account = tmepSharedPreferences.getDefaultAccount();
		Intent intent = getIntent();
		// The keys match those written by start. pageType must not be null, because loadContent
		// calls equals on it.
		pageUrl = intent
				.getStringExtra("com.jalnovia.mail.ui.app.AppShowDetailActivity.url");
		pageName = intent
				.getStringExtra("com.jalnovia.mail.ui.app.AppShowDetailActivity.name");
		pageType = intent
				.getStringExtra("com.jalnovia.mail.ui.app.AppShowDetailActivity.type");
		// initViews must run first, since loadContent uses the webView field it assigns.
		initViews();
		loadContent(pageUrl);
	}

	private void initViews() {

		// Kept in a field so goBackOrExit and FinishRunnable can remove session cookies when the
		// screen closes.
		cookieManager = CookieManager.getInstance();
		progressBar = (ProgressBar) findViewById(R.id.pb);
		// A maximum of 100 matches the 0 to 100 progress values that ProgressChromeClient
		// receives.
		progressBar.setMax(100);
		webView = (WebView) findViewById(com.melletix.k9.R.id.webview);

		backButton = (ImageView) findViewById(R.id.iv_left_discover_button);
		titleView = (TextView) findViewById(R.id.tv_discover_title);
		backButton.setImageResource(R.drawable.mail_back);
		// The back image goes through BackClickListener to goBackOrExit, not through this
		// activity's onClick.
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@SuppressLint("ResourceAsColor")
	private void loadContent(String pageUrl) {
		webView.setDrawingCacheBackgroundColor(context.getResources().getColor(android.R.color.white));
		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		webView.setAnimationCacheEnabled(false);
		webView.setDrawingCacheEnabled(true);
		webView.setBackgroundColor(context.getResources().getColor(
				android.R.color.white));
		webView.setWillNotCacheDrawing(false);
		webView.setAlwaysDrawnWithCacheEnabled(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setSaveEnabled(true);
		// A download link opens a confirmation dialog instead of navigating away.
		webView.setDownloadListener(new DownloadStartListener());
		configureWebSettings(webView.getSettings(), context);
		webView.setWebViewClient(new AppWebViewClient(this));

		// For a type other than "201", "202" or "203", no page is requested, though the clients
		// and bridge are still attached.
		if (pageType.equals("201")) {
			webView.loadUrl(pageUrl);
		}

		else if (pageType.equals("203")) {
			// The app's mail value is encrypted and posted as mobile, with pname and pcode fixed
			// at 0, so the body reads "mobile=<ciphertext>&pname=0&pcode=0".
			String mobileNo = WoMailApplication.getInstance().getMail();
			mobileNo = CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY",
					mobileNo);
			String temp = "mobile=" + mobileNo
					+ "&pname=" + 0 + "&pcode=" + 0;
			webView.postUrl(pageUrl, EncodingUtils.getBytes(temp, "UTF-8"));
		} else if (pageType.equals("202")) {
			// The device line number is used only when mobile authentication is set. If that
			// number is null, a value is looked up from the IMSI by device key.
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
			String mobileNo = null;
			if (MailAccountService.getInstance().isMobileAuthed()) {
				if (phoneMgr.getLine1Number() != null) {
					mobileNo = phoneMgr.getLine1Number();
					if (mobileNo.contains("+86")) {
						// The pattern matches "+8" and any run of "6" after it. For example,
						// "+8613800000000" becomes "13800000000".
						mobileNo = mobileNo.replaceAll("\\+86*", "");
					}
				} else {
					mobileNo = MailAccountService.getInstance()
							.getImsiNumber(
									MailAccountService.getInstance()
											.getDeviceKey());
				}
			} else {
				mobileNo = null;
			}
			// A null or empty number falls back to the stored "mailFirst" preference, which
			// defaults to "". Both branches trim and encrypt with the same key, so the body is
			// always "mobile=" plus ciphertext.
			if (TextUtils.isEmpty(mobileNo)) {
				mobileNo = WoMailApplication.getDefaultPreferences().getString(
						"mailFirst", "");
				mobileNo = CryptoUtil.encrypt(
						"YOUR_ENCRYPTION_KEY",
						mobileNo.trim());
			} else {
				mobileNo = CryptoUtil.encrypt(
						"YOUR_ENCRYPTION_KEY",
						mobileNo.trim());
			}

			String params = "mobile=" + mobileNo;
			webView.postUrl(pageUrl, EncodingUtils.getBytes(params, "UTF-8"));
		}

		webView.setWebChromeClient(new AppWebChromeClient(this, new WebChromeClient()));

		webView.addJavascriptInterface(new JsBridge(), "AppJs");

	}

	/**
	 * The constructor is private, so only the activity creates this listener. getContext gives
	 * DownloadDialogListener the activity's context.
	 */
	class DownloadStartListener implements DownloadListener {

		private DownloadStartListener() {
		}

		Context getContext() {
			return context;
		}

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The file name is guessed from the URL, the Content-Disposition header and the MIME
			// type. It titles the dialog, and both buttons share one listener that checks which
			// button was pressed.
			String fileName = URLUtil.guessFileName(url, contentDisposition,
					mimetype);
			DownloadDialogListener onclickListener = new DownloadDialogListener(
					this, url, fileName);
			new AlertDialog.Builder(context).setTitle(fileName)
					.setMessage(context.getResources().getString(R.string.dialog_download))
					.setPositiveButton(context.getResources().getString(R.string.action_download),
							onclickListener)
					.setNegativeButton(context.getResources().getString(R.string.action_cancel),
							onclickListener).show();
		}

	}

	/**
	 * Page script calls these methods through the "AppJs" object. They are not called on the UI
	 * thread, which is why exitWeb posts its work with runOnUiThread.
	 */
	public class JsBridge {

		@JavascriptInterface
		public void openAccountBasics() {
			AccountSetupBasics.actionNewAccount(AppShowDetailActivity.this);
		}

		@JavascriptInterface
		public int getAPIVersion() {
			// Reports a fixed bridge API level of 2 to the page.
			return 2;
		}

		@JavascriptInterface
		public String getAppVersion() {
			// Stays null if the package lookup throws, so the page receives null.
			String versionName = null;
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return versionName;
		}

		@JavascriptInterface
		public void setTitle(String title) {
			setPageTitle(title);
		}

		@JavascriptInterface
		public void exitWeb() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					goBackOrExit();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped and both clients are detached before destroy, so no callbacks reach
		// the closing activity. The field is nulled so that onResume and onPause skip it.
		if (webView != null && destroyEnabled) {
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			try {
				webView.destroy();
				webView = null;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("web", "web destroy err:" + e.toString());
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			// The WebView pauses and resumes with the activity.
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Drives the progress bar and hides it once progress reaches 100. AppWebViewClient shows it
	 * again on each new navigation.
	 */
	class ProgressChromeClient extends WebChromeClient {
		private WebChromeClient delegate;

		public ProgressChromeClient(WebChromeClient delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}
	}

	/**
	 * The SDK level is read once when the class loads, and configureWebSettings uses it to pick
	 * version-specific settings.
	 */
	private static int sdkVersion = Build.VERSION.SDK_INT;

	// 浏览器的外观和感受.
	@SuppressLint("NewApi")
	public void configureWebSettings(WebSettings webSettings, Context context) {
		// On API 19 or higher, text autosizing is used. Below 19, the layout is NORMAL and the
		// database path is set under the files directory.
		int textZoom = 100;
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultFontSize(13);
		if (sdkVersion >= 19) {
			webSettings
					.setLayoutAlgorithm(LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		}
		if (sdkVersion < 18) {
			webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		}
		if (sdkVersion < 17) {
			webSettings.setEnableSmoothTransition(true);
		}
		if (sdkVersion > 16) {
			webSettings.setMediaPlaybackRequiresUserGesture(true);
		}
		if (sdkVersion < 19) {
			webSettings
					.setDatabasePath(context.getFilesDir().getAbsolutePath()
							+ "/databases");
		}
		webSettings.setTextZoom(textZoom);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCachePath(context.getCacheDir().toString());
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setGeolocationDatabasePath(context.getCacheDir()
				.getAbsolutePath());
		webSettings.setDatabaseEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowContentAccess(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);
		// On API 17 or higher, this replaces the LOAD_DEFAULT mode set above, so cached content is
		// used before the network even when stale.
		if (sdkVersion > 16) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	private void setPageTitle(String title) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_discover_button:
			break;
		default:
			break;
		}
	}

	/**
	 * 退出或回退
	 */
	public void goBackOrExit() {

		// With history, the screen closes for two fixed titles after removing session cookies; any
		// other title goes back one page. Without history, FinishRunnable closes the screen on the
		// UI thread. Any exception is printed and swallowed.
		try {
			if (webView.canGoBack()) {

				// The titleView text is set by the two clients from the page title, so this is an
				// exact match on that text.
				if (titleView.getText().toString().equals("NBA\u76f4\u64ad") || titleView.getText().toString().equals("\u6c83\u90ae\u7bb1")) {
					cookieManager.removeSessionCookie();
					this.finish();
				} else {
					webView.goBack();
				}

			} else {

				Log.d("web", "mWebView will destroy");
				runOnUiThread(new FinishRunnable(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is consumed. Repeats and other keys get the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBackOrExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Writes the three extras that onCreate reads. The page loads only if type is "201", "202" or
	 * "203".
	 */
	public static void start(Context context, String url, String name, String type) {
		Intent intent = new Intent(context, AppShowDetailActivity.class);
		intent.putExtra("com.jalnovia.mail.ui.app.AppShowDetailActivity.url",
				url);
		intent.putExtra("com.jalnovia.mail.ui.app.AppShowDetailActivity.name", name);
		intent.putExtra("com.jalnovia.mail.ui.app.AppShowDetailActivity.type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3 is handled. The returned Uri goes to uploadCallback only when a
		// non-null cursor can be opened for it, and the callback is then cleared.
		if (requestCode == 3) {
			if (uploadCallback != null) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						Cursor cursor = getContentResolver().query(uri,
								null, null, null, null);
						if (cursor != null) {
							cursor.moveToFirst();
							cursor.getString(0);
							cursor.getString(1);
							cursor.getString(2);
							cursor.getString(3);
							cursor.close();
							uploadCallback.onReceiveValue(uri);
							uploadCallback = null;
						}
					}
				}
			}
		}
	}

}
