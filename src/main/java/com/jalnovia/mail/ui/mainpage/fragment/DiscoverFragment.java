/*
 * Shows the discover tab as a WebView page whose start address depends on the current mail
 * account, and drives an action-bar back button, an in-page back/refresh/forward menu and an error
 * overlay. refreshUrl is the entry point: it either loads a plain platform URL or asks the account
 * service for a phone number, whose answer reaches onPhoneReceived directly or through
 * NickNamePhoneListener and handler message 3. The static firstStart flag is set in onCreateView
 * and cleared by the first onResume. It picks between an unconditional first load and
 * loadUrlOnAccountChange, which reloads only when the account or test-mode state changed.
 * WebViewHandler carries manual refresh (message 1) and the timeout check (message 2), both of
 * which use the connection test and the error layout.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.discover.DisCusWebView;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.FlowManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.RequestUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.JavaScriptinterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DiscoverFragment extends NullTabsFragment implements View.OnClickListener{

	private static final String TAG = DiscoverFragment.class.getSimpleName();
	/**
	 * Static, so it outlives a single fragment instance. refreshUrl and onPhoneReceived read it to
	 * choose between the first unconditional load and the account-change check.
	 */
	public static boolean firstStart = false;
	/**
	 * Read once at class load; configureSettings branches on it to choose settings per API level.
	 */
	private static int sdkVersion = Build.VERSION.SDK_INT;
	private View rootView; //根视图
	public DisCusWebView webView;
	private ActionBar actionBar;//actionbar栏
	private View actionBarView;//actionbar栏
	/**是否是第一次打开发现页面*/
	public static boolean isFirst = false;

	/**本页左侧按钮，可能是返回事件（返回上一层网页），也可能是打开侧边栏*/
	ImageView leftButton;

	/**本页右侧侧按钮*/
	ImageView rightButton;

	/**页面标题*/
	TextView titleView;

	/**页面刷新按钮*/
	private Button refreshButton;

	/**webview无网络时，隐藏本页*/
	RelativeLayout errorLayout;

	private Context appContext; //上下文
	private String curAccount; //当前程序选中的邮箱
	private String preAccount = ""; //上一次选中的邮箱
	public boolean hasLoaded = false; //本页是否加载过

	private String lastUrl = ServerUrls.getAppFoundUrl();
	/**
	 * Page that the action-bar right button reloads; refreshUrl and onPhoneReceived replace it
	 * with the newly built main URL.
	 */
	private String loadedUrl = ServerUrls.getAppFoundUrl();
	String mainUrl;
	/**
	 * URL used by the next load in the refresh paths; onPause sets it to the WebView's current
	 * URL.
	 */
	private String targetUrl = new String();
	String pendingUrl = "";
	/**
	 * Written by handler message 2 from the WebView's current URL and reloaded by message 1, which
	 * falls back to mainUrl when this is null.
	 */
	String errorUrl; //出错时需要重新加载的链接
	Timer timer;
	int backStackSize = 0;
	private String phoneNum;
	private String leftFlow;
	String phoneNative;
	/**
	 * buildUrl appends the encrypted phone to this to form gameUrl, which updateTitleForUrl and
	 * onClick compare against to recognise the entertainment section.
	 */
	private final String gameUrlBase = ServerHosts.url("http://203.0.113.10:8080/email-game/FrontAction!index.action?mobile=");
	private String gameUrl = gameUrlBase;
	private boolean isReady = false;
	private boolean isOffline = false;

	boolean timedOut = false;
	boolean isVisible = true;
	List<String> history = new ArrayList(); // 存放历史记录

	int clickCount = 0;

	/**
	 * At most one of these four is true: updateTitleForUrl sets exactly one, and onClick clears
	 * all of them. onClick uses them to return to a section's landing page.
	 */
	private boolean isClickNews = false;
	private boolean isClickPiao = false;
	private boolean isClickGame=false;
	private boolean isClickOther=false;

	String errorTitle = "";
	/**
	 * Holds the ServerHosts.testMode value from the last same-account reload, so
	 * loadUrlOnAccountChange reloads once when that mode flips instead of on every call.
	 */
	private boolean wasLoggedIn = false;

	
    private JavaScriptinterface jsInterface;
    private RelativeLayout menuLayout;
    ImageView discBackView;
	ImageView discForwardView;
	private ImageView discRefreshView;
	
	
    
    /**
     * Shared with JavaScriptinterface and NickNamePhoneListener. It is built without an explicit
     * looper, so messages run on the thread that created the fragment.
     */
    public Handler handler = new WebViewHandler(this);
    /**
     * Throws rather than returning null when called before onCreateView has inflated rootView.
     */
    @Override
	public View getHeaderView(){
        if(rootView == null){
            throw new RuntimeException("the view is null!");
        }
        return rootView;
    }
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	System.out.println("devtrace mainPageNewDis onCreateView");
    	firstStart = true;
    	appContext = this.getActivity().getApplication();
        rootView = inflater.inflate(R.layout.find_page_new_view,null);
        
	    webView = (DisCusWebView)rootView.findViewById(R.id.web_find_page);
	    webView.init();
	    configureSettings(webView.getSettings(), appContext);
	    
	    jsInterface = new JavaScriptinterface(getActivity(), handler);
	    // Exposes jsInterface to page scripts under the global name android; it holds the same
	    // handler, so page calls can post messages here.
	    webView.addJavascriptInterface(jsInterface, "android");
	
	    // Each creation starts with no cookies, cache or back history, so the first load carries
	    // no session from before.
	    CookieSyncManager.createInstance(getActivity());
	    CookieSyncManager.getInstance().startSync();
	    //删除Cookie
	    CookieManager.getInstance().removeSessionCookie();
	    CookieManager.getInstance().removeAllCookie();
	    webView.clearCache(true);
	    webView.clearHistory();
	    
	    // Must run before refreshUrl, because the offline branches of the load paths set
	    // errorLayout's visibility.
	    initActionBar();//初始化actionBar
		refreshUrl(); // 重载页面
		DialogUtils.showLoading(getActivity());
		
		initWebView();// 初始化WebView
		/**
		 * 启动后台任务
		 */
		WoMailApplication.startSecondaryBackgroundTask();	

	    return rootView;
	}
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only hiding is handled, by stopping any load in progress; showing the tab again triggers
		// nothing here.
		if (hidden) {
			webView.stopLoading();
		}
	}
	
    public void refreshUrl() {

		curAccount=MailAccountService.getInstance().getCurrentMail();
		NetworkUtils.logDebug(true, "handle123 MainPageNewDis current account ="+curAccount);
		// Null accounts, accounts lacking the domain tested here, and accounts starting with "20"
		// get the found URL plus "?platform=android" with no token. All other accounts go through
		// the phone lookup.
		if ((curAccount==null) || (!curAccount.contains("@wo.cn")) || (curAccount.startsWith("20"))) {
			mainUrl=ServerUrls.getAppFoundUrl()+"?platform=android";
			loadedUrl =mainUrl;
			NetworkUtils.logDebug(true, "mainUrl = " + loadedUrl);
			targetUrl =mainUrl;
			
			// On first start the page loads whatever the previous account was, and preAccount is
			// recorded for later comparisons; when offline only errorLayout is shown.
			if (firstStart) {
				DialogUtils.showLoading(getActivity());
				if (haveNetworkConnection2()) {
					NetworkUtils.logDebug(true, "initDate haveNetworkConnection 0");
					webView.loadUrl(targetUrl);
				}else {
					errorLayout.setVisibility(View.VISIBLE);
					
				}
				preAccount = curAccount;
			} else {
				loadUrlOnAccountChange();
			}
			
		} else {
			NetworkUtils.logDebug(true, "handle123 MainPageNewDis curAccount.contains");
			// resolvePhone may return a phone at once, which is loaded immediately. If it returns
			// empty, the listener later posts message 3 instead.
			phoneNative=MailAccountService.getInstance().resolvePhone(curAccount,
					new NickNamePhoneListener(this));
			NetworkUtils.logDebug(true, "handle123 nResiverPhone phoneNative="+phoneNative);
			if (!TextUtils.isEmpty(phoneNative)) {
				onPhoneReceived(phoneNative);	
			} 
			
		}
	}

	/**
	 * name：loadUrlOnAccountChange 
	 * description：账号或登录状态变化时，处理webview的重新加载流程
	 * @return void
	 */
	private void loadUrlOnAccountChange() {
		NetworkUtils.logDebug(true, "preAccount.equals(curAccount) = " + preAccount.equals(curAccount));
		// On an account change the cookies and cache are always cleared and targetUrl is loaded,
		// even offline, where the error layout is shown as well. In test mode the URL is first
		// rebuilt with the token.
		if (!preAccount.equals(curAccount)) {
			DialogUtils.showLoading(getActivity());
			if (haveNetworkConnection2()) {
				if (ServerHosts.testMode) {
					targetUrl = buildUrl();
				}
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				showErrorPage();
			}
			clearWebCache();
			webView.loadUrl(targetUrl);
		} else {
			// For the same account, a reload happens only when testMode differs from wasLoggedIn.
			// For example, testMode true with wasLoggedIn false rebuilds the URL and sets the
			// flag, while testMode false with the flag set reloads targetUrl once; otherwise
			// nothing loads.
			if (haveNetworkConnection2()) {
				if (ServerHosts.testMode && !wasLoggedIn) {
					DialogUtils.showLoading(getActivity());
					wasLoggedIn = true;
					targetUrl = buildUrl();
					
					clearWebCache();
					webView.loadUrl(targetUrl);
				} else if (!ServerHosts.testMode && wasLoggedIn) {
					DialogUtils.showLoading(getActivity());
					wasLoggedIn = false;
					clearWebCache();
					webView.loadUrl(targetUrl);
				}
				
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				showErrorPage();
			}
		}
		// Recorded last, so the next call compares against this account.
		preAccount = curAccount;
	}
	
	/**
	 * Reached from refreshUrl or from handler message 3. It stores the phone, then follows the
	 * same first-start/account-change split as refreshUrl, but with the tokenised URL.
	 */
	final void onPhoneReceived(String phone) {
		phoneNum = phone;
		leftFlow = String.valueOf(FlowManager.getInstance().getLeaveFlow(phone));
		DialogUtils.log("mmm...发现界面传值 phoneNum="+phoneNum+"  leftFlow="+leftFlow);
		// phoneNum and leftFlow must already be set, because buildUrl reads both.
		mainUrl=buildUrl();
		loadedUrl =mainUrl;
		NetworkUtils.logDebug(true, "mainUrl = " + loadedUrl);
		NetworkUtils.logDebug(true, "firstStart = " + firstStart);
		targetUrl =mainUrl;
		
		if (firstStart) {
			DialogUtils.showLoading(getActivity());
			if (haveNetworkConnection2()) {
				webView.loadUrl(targetUrl);
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				showErrorPage();
			}
			preAccount = curAccount;
		} else {
			loadUrlOnAccountChange();
		}
		DialogUtils.log("webView.getUrl="+webView.getUrl());
	}
	
	/**
	 * name：buildUrl 
	 * description：构造加载网页url，包括access_token, leftflow
	 * @return String
	 */
	private String buildUrl() {
		String url;
		String accessToken = RequestUtil.getAccessToken();
		url=mainUrl;
		// The token form needs a non-empty access token and a phone not starting with "20". For
		// example, token "abc" gives found URL + "?access_token=abc&leftFlow=<encrypted
		// flow>&platform=android". gameUrl is only refreshed in this branch and otherwise keeps
		// its last value.
		if (!(TextUtils.isEmpty(accessToken)) && phoneNum != null && !(phoneNum.startsWith("20"))) {
			//加密处理
			String encPhone = CryptoUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",phoneNum);
			gameUrl = gameUrlBase + encPhone;
			String encFlow = CryptoUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER",leftFlow);
			url = ServerUrls.getAppFoundUrl() + "?access_token=" +accessToken+"&leftFlow=" +encFlow+"&platform=android";
		} else {
			url = ServerUrls.getAppFoundUrl()+"?platform=android";
		}
		return url;
	}
	
	@SuppressWarnings("deprecation")
	private void clearWebCache() {
		CookieSyncManager.createInstance(getActivity());
	    CookieSyncManager.getInstance().startSync();
	    CookieManager.getInstance().removeSessionCookie();
	    CookieManager.getInstance().removeAllCookie();
	    if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
		}
	}
    
	/**
	 * 初始化WebView的各类监听
	 */
	@SuppressLint("ResourceAsColor")
	public void initWebView() {
		System.out.println("devtrace initWebView");
		webView.setWebViewClient(new MainWebViewClient(this));//设置为浏览器

		webView.setOnKeyListener(new WebKeyListener(this)); //监听webview按键
		
		//设置WebChromeClient类
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		
	}

	/**
	 * Shows the activity's bottom menu and hides the in-page navigation menu; hideErrorPage
	 * reverses both. The null checks allow calls before initActionBar or while detached.
	 */
	final void showErrorPage() {
		//Have the bottom menu visible
		if(getActivity()!=null)
			((MainActivity)getActivity()).setBottomMenuVisible(true);
		if(menuLayout!=null)
			menuLayout.setVisibility(View.GONE);
	}
	
	final void hideErrorPage() {
		//Have the bottom menu gone
		 if(getActivity()!=null)
			((MainActivity)getActivity()).setBottomMenuVisible(false);
		
		if(menuLayout!=null)
			 menuLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Matches the URL exactly against the news list, ticket page and gameUrl to set the title and
	 * the section flag. Any other URL only sets isClickOther and leaves the title unchanged.
	 */
	final void updateTitleForUrl(String url) {
		if (url.equals(ServerUrls.newsListUrl)) {
			titleView.setText("资讯");
			isClickNews = true;
			isClickPiao = false;
			isClickGame=false;
			isClickOther=false;
		} else if (url.equals(ServerHosts.url("http://m.228.cn/index.html?fcity=-1&auto=false"))) {
			titleView.setText("票务");
			isClickPiao = true;
			isClickGame=false;
			isClickNews = false;
			isClickOther=false;
			
		} else if (url.equals(gameUrl)) {
			titleView.setText("娱乐");
			isClickGame = true;
			isClickNews = false;
			isClickPiao = false;
			isClickOther=false;
		} else {
			isClickOther=true;
			isClickGame = false;
			isClickNews = false;
			isClickPiao = false;
		}
	}
	
	/**
	 * Needs an activity action bar that has a custom view set, and an inflated rootView. The right
	 * button and the error layout both start hidden.
	 */
	public void initActionBar(){
		System.out.println("devtrace MainPageNewDis initActionBar");
		actionBar = getActivity().getActionBar();
		actionBarView = actionBar.getCustomView();
		titleView=(TextView)actionBarView.findViewById(R.id.tv_title);

		leftButton = (ImageView)actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setImageResource(R.drawable.icon_login_back);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView)actionBarView.findViewById(R.id.iv_right_button);
		rightButton.setImageResource(R.drawable.refresh_webview);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);
		refreshButton = (Button)rootView.findViewById(R.id.btn_reflesh);
		refreshButton.setOnClickListener(this);
		errorLayout = (RelativeLayout)rootView.findViewById(R.id.rl_hide_errorpage);
		errorLayout.setVisibility(RelativeLayout.GONE);
		
		menuLayout = (RelativeLayout)rootView.findViewById(R.id.layout_new_disc_menu);
		discBackView = (ImageView) rootView.findViewById(R.id.iv_new_disc_back);
		discRefreshView = (ImageView) rootView.findViewById(R.id.iv_new_disc_refresh);
		discForwardView = (ImageView) rootView.findViewById(R.id.iv_new_disc_forward);
		progressBar=(ProgressBar)rootView.findViewById(com.jalnovia.task.R.id.progressBar);
		progressBarLayout=(LinearLayout)rootView.findViewById(R.id.layout_progress_bar);
		discBackView.setOnClickListener(this);
		discRefreshView.setOnClickListener(this);
		discForwardView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.iv_left_button) {
			if (isOffline) {
				// clickCount starts at 0, so the first offline press sets it to 2 and starts the
				// timeout thread. While it stays non-zero, later presses only start the key-event
				// thread.
				if (clickCount == 0) {
					clickCount = 2;
					startTimeoutThread();
					hideLeftButtonOnHome();
				}
				NetworkUtils.startKeyEventThread();
			} else {
				int size = history.size();
				System.out.println("devtrace isClickNews=" + isClickNews
						+ " isClickGame=" + isClickGame + " isClickPiao="
						+ isClickPiao);
				lastUrl = webView.getUrl();
				// If the page is already a section landing page, back goes home: the history and
				// flags are cleared, mainUrl is loaded, and a delayed reset follows.
				if (lastUrl.equals(ServerUrls.newsListUrl) || lastUrl.equals(ServerHosts.url("http://m.228.cn/index.html?fcity=-1&auto=false")) ||
						lastUrl.equals(gameUrl)) {
					System.out.println("devtrace MainPageNew onclick al.clean");
					history.clear();
					isClickNews = isClickPiao =isClickGame=isClickOther= false;
					resetToHome();
					postDelayedReset();
					return;
				}
				// Otherwise back returns to the landing page of the recorded section, or goes home
				// when no section flag is set.
				if (isClickNews) {
					webView.loadUrl(ServerUrls.newsListUrl);
					history.clear();
					history.add(ServerUrls.newsListUrl);
				} else if (isClickGame) {
					webView.loadUrl(gameUrl);
					history.clear();
					history.add(gameUrl);
				}
				else if (isClickPiao) {
					webView.loadUrl(ServerHosts.url("http://m.228.cn/index.html?fcity=-1&auto=false"));
					history.clear();
					history.add(gameUrl);
				}else {
					resetToHome();
					postDelayedReset();
					isClickNews =isClickOther= isClickPiao =isClickGame= false;
					history.clear();
				}
			}
		} else if (v.getId() == R.id.iv_right_button) {
			NetworkUtils.logDebug(true, "MainPageNewFind onclick iv_right_button");
			DialogUtils.showLoading(getActivity());
			NetworkUtils.logDebug(true, "MainPageNewFind onclick iv_right_button haveNetworkConnection()="+haveNetworkConnection2());
			// Reloads loadedUrl only when connected, but the refresh thread starts either way.
			if (haveNetworkConnection2()) {
				webView.loadUrl(loadedUrl);
			} 
			
			startRefreshThread();
		} else if(v.getId()==R.id.btn_reflesh) {
			NetworkUtils.logDebug(true, "MainPageNewFind onclick btn_reflesh");
			
			// Routes the retry through WebViewHandler message 1, which reloads errorUrl.
			android.os.Message msg=handler.obtainMessage();
			msg.what=1;
			handler.sendMessage(msg);
			StatisticsHelper.recordSimpleEvent(WoMailApplication.getInstance(), "fresh", "发现页刷新");
		}
		else if(v.getId()==R.id.iv_new_disc_back){
			if (webView != null) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		}
		else if(v.getId()==R.id.iv_new_disc_refresh){
			if (webView != null) {
				webView.reload();
			}
		}
		else if(v.getId()==R.id.iv_new_disc_forward){
			if (webView != null) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		}
	}
	
	@Override
	public void onResume(){
		System.out.println("devtrace eee MainPageNewDis onResume");
		super.onResume();
		((MainActivity)getActivity()).titleBar.setActive(false);
		// 记录页面切换
		if(((MainActivity)getActivity()).currentFragment instanceof DiscoverFragment){
			System.out.println("devtrace eee MainPageNewDis onResume instanceof firstStart="+firstStart);
			if (!firstStart) { // 当再次进入发现Fragment时
				refreshUrl();			
			}else{
				firstStart = false;
			}
			if(isFirst) {
				
				isFirst = false;
				System.out.println("devtrace MainPageNewDis onResume isFirst == true");
				
			} else {
				System.out.println("devtrace MainPageNewDis onResume isFirst == false");
				System.out.println("devtrace MainPageNewDis onResume url="+webView.getUrl());
				int size = history.size();
				
				// Without the error layout, the found page gets the 发现 title and no back button.
				// With the error layout visible, the title saved in onPause is restored, and the
				// back button is shown unless that title is 发现.
				if (webView.getUrl()!=null && errorLayout.getVisibility()==View.GONE) {
					if(webView.getUrl().contains(ServerUrls.getAppFoundUrl() + "?") && webView.getUrl().contains(ServerUrls.getAppFoundUrl() + "?")) {
						System.out.println("devtrace webView.getUrl().equals(loadUrl)="+mainUrl);
						titleView.setText("发现");
						leftButton.setVisibility(View.GONE);
					} 
					webView.setFocusableInTouchMode(true);
					webView.setFocusable(true);
					webView.requestFocus();
				} else if (webView.getUrl()!=null && errorLayout.getVisibility()==View.VISIBLE) {
					NetworkUtils.logDebug(true, "MainPageNew errorTitle="+errorTitle);
					titleView.setText(errorTitle);
					if(errorTitle!=null && !errorTitle.equals("发现")) {
						leftButton.setVisibility(View.VISIBLE);
						leftButton.setImageResource(R.drawable.icon_login_back);
						leftButton.setOnClickListener(this);
					}
				}
				
			}
			// isDisFrg is true while this tab is resumed and is set false again in onPause.
			WoMailApplication.getDefaultPreferences().edit().putBoolean("isDisFrg", true).commit();
			StatisticsHelper.switchPage(this.getActivity(), "discover_main");
		}
		
	}

	public boolean onKey(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
    public void onPause() {
		NetworkUtils.logDebug(true, "eee onPause");
		if(((MainActivity)getActivity()).currentFragment instanceof DiscoverFragment){
			errorTitle = (String)titleView.getText();
			NetworkUtils.logDebug(true, "eee onPause errorTitle="+errorTitle);
		}
		
		leftButton.setOnClickListener(((MainActivity)getActivity()).titleBar);
		int size = history.size();
		backStackSize = history.size();		
		if (size > 0) {
			targetUrl = history.get(size - 1);
		} else {
			targetUrl = mainUrl;
		}
		// targetUrl ends as the WebView's current URL, which loadUrlOnAccountChange loads when
		// test mode is later switched off.
		targetUrl = webView.getUrl();
		WoMailApplication.getDefaultPreferences().edit().putBoolean("isDisFrg", false).commit();
		StatisticsHelper.initUserTracking(this.getActivity(), "discover_main");
		super.onPause();
		System.out.println("devtrace MainPageNewDis onPause al.size()="+history.size());
    }
    
    
    public static void startTimeoutThread() {
		SendKeyThread thread = new SendKeyThread();
		thread.start();
	}

	/**
	 * Hides the back button only when the WebView sits exactly on mainUrl.
	 */
	public void hideLeftButtonOnHome() {
		if (webView.getUrl().equals(mainUrl)) {
			leftButton.setVisibility(View.GONE);
		}
	}

	public void resetToHome() {
		leftButton.setVisibility(View.GONE);
		titleView.setText("发现");
		webView.loadUrl(mainUrl);
	}

	public void postDelayedReset() {
		// Runs ClearHistoryRunnable 1000 ms later, giving the load started by resetToHome time to
		// begin.
		webView.postDelayed(new ClearHistoryRunnable(this), 1000);
	}
	
	public static void startRefreshThread() {
		StopErrorThread thread = new StopErrorThread();
		thread.start();
	}
	
	@SuppressLint("NewApi")
	public void configureSettings(WebSettings settings,Context context) {

		settings.setJavaScriptEnabled(true);
		settings.setDefaultFontSize(13);
		// Uses TEXT_AUTOSIZING from API 19 and NORMAL below it. The app cache size applies only
		// below 18, the database path only below 19, and the media gesture requirement from 17.
		if (sdkVersion >= 19) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		if (sdkVersion < 18) {
			settings.setAppCacheMaxSize(Long.MAX_VALUE);
		}
		if (sdkVersion < 17) {
			settings.setEnableSmoothTransition(true);
		}
		if (sdkVersion > 16) {
			settings.setMediaPlaybackRequiresUserGesture(true);
		}
		if (sdkVersion < 19) {
			settings.setDatabasePath(context.getFilesDir().getAbsolutePath()
					+ "/databases");
		}
		settings.setTextZoom(100);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);

		// Turn on appcache
		settings.setAppCachePath(context.getCacheDir().toString());
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Turn on geolocation support
		settings.setGeolocationDatabasePath(context.getCacheDir()
				.getAbsolutePath());
		settings.setDatabaseEnabled(true);

		// Turn on plugins
		settings.setPluginState(WebSettings.PluginState.ON);

		// Turn off the zoom buttons
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		settings.setAllowContentAccess(true);
		// Specify charset
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Set after LOAD_DEFAULT, so pages are fetched without the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	// 判断当前是否有WIFI或移动网络连接
	final boolean haveNetworkConnection2()
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		// Returns true when any WIFI or MOBILE entry is connected. Other network types count as
		// offline, and the result is false when no activity is attached.
		if (getActivity()!=null) {
			ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo)
			{
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				{
					if (ni.isConnected())
					{
						haveConnectedWifi = true;
					}
				}
					if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					{
						if (ni.isConnected())
						{
							haveConnectedMobile = true;
						}
					}
			}
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
	
	/**
	 * Bound in initActionBar; WebViewHandler hides progressBarLayout when a load times out.
	 */
	ProgressBar progressBar;
	LinearLayout progressBarLayout;
	
}
