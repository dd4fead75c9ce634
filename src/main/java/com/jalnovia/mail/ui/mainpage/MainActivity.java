/*
 * Runs the app's main screen: it shows one of four bottom-tab fragments in a single frame, keeps a
 * left drawer that lists the mail accounts, and turns launch and push intents into account or tab
 * switches. onCreate builds the views, starts a 500 ms polling timer, sends the update and boot
 * requests, and then shows tab 0. onResume registers uiHandler with the ActivityStateRegistry
 * channels, and onPause removes it, so replies from those channels reach this screen mostly while
 * it is in the foreground. The state these methods share is currentFragment and
 * currentFragmentIndex, the accountItems list that initAccountData rebuilds before
 * setupDrawerAdapter wraps it, and one-shot preference flags that one lifecycle call sets and a
 * later one reads and clears.
 */
package com.jalnovia.mail.ui.mainpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.CoreService;
import cn.wo.mail.framework.core.config.Config;

import com.jalnovia.android.R;
import com.jalnovia.android.wo.mc.MissedCallSDK;
import com.jalnovia.mail.business.config2.ApiRequestFactory;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.data.advertisement.CheckAdResponseModel;
import com.jalnovia.mail.business.data.login.AddAccoutMode;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.business.data.mail.SimpleMailInfo;
import com.jalnovia.mail.business.data.startAnimation.CheckStartAnimationRequest;
import com.jalnovia.mail.business.data.update.CheckUpdateRequestModel;
import com.jalnovia.mail.business.login.AccountLoginBusiness;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.PhoneInfoHelper;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.core.util.ToastUtils;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.account.SettingCallback;
import com.jalnovia.mail.ui.account.SetupStateHolder;
import com.jalnovia.mail.ui.attachmanager.AttachmentFragment;
import com.jalnovia.mail.ui.attachmanager.AttachmentLoader;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.jalnovia.mail.ui.comunication.FolderSyncController;
import com.jalnovia.mail.ui.comunication.MessageListFragment;
import com.jalnovia.mail.ui.guide.GuideActivity;
import com.jalnovia.mail.ui.mainpage.activity.AddOtherMailDialogActivity;
import com.jalnovia.mail.ui.mainpage.activity.AliasSettingDialogActivity;
import com.jalnovia.mail.ui.mainpage.activity.DialogActivity;
import com.jalnovia.mail.ui.mainpage.activity.OtherMailGuideActivity;
import com.jalnovia.mail.ui.mainpage.adapter.DrawerAccountAdapter;
import com.jalnovia.mail.ui.mainpage.fragment.DiscoverFragment;
import com.jalnovia.mail.ui.mainpage.fragment.FragmentFactory;
import com.jalnovia.mail.ui.mainpage.fragment.LoginPageFragment;
import com.jalnovia.mail.ui.mainpage.fragment.MainPagePocketFragment;
import com.jalnovia.mail.ui.mainpage.item.AccountDrawerItem;
import com.jalnovia.mail.ui.mainpage.d.RefreshListener;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.receiver.PushFlags;
import com.jalnovia.mail.ui.mainpage.utils.BirthdayMessageStore;
import com.jalnovia.mail.ui.mainpage.utils.MissedCallManager;
import com.jalnovia.mail.ui.mainpage.utils.StartAnimationChecker;
import com.jalnovia.mail.ui.mainpage.utils.VersionUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.showmail.MailUtil;
import com.jalnovia.mail.ui.widget.ActionBarHelper;
import com.jalnovia.mail.ui.widget.BottomMenuHelper;
import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.ForwordToEmailEvent;
import com.jalnovia.task.core.IWoMailBusiness;
import com.jalnovia.task.core.OnMobclickAgentEvent;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.data.constant.MobclickCode;
import com.jalnovia.task.ui.NewTaskActivity;
import com.jalnovia.task.ui.TaskListActivity;
import com.jalnovia.uid.sdk.auth.UIDQuickLoginAuth;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.FolderInfoHolder;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Hosts the tabs and the account drawer, and also listens for clicks, setting callbacks, refresh
 * requests, and the forward-to-email and statistics events that registerBusinessListeners
 * subscribes to.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		SettingCallback, RefreshListener, ForwordToEmailEvent,
		OnMobclickAgentEvent {

	protected static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Written only by switchSelectMode, as the inverse of its argument. The read and flag buttons
	 * pass it back to switchSelectMode, so each tap toggles the bottom action menu. When the back
	 * key arrives while it is true, message 1 is sent to uiHandler. It is static, so its value
	 * carries over to a later instance of this screen.
	 */
	static boolean readFlagMenuHidden = false;
	public static boolean isRunning = false;
	/**
	 * Set to true when a NEWMAIL extra names a push account and the drawer item list exists.
	 */
	public static boolean newMailPending = false;

	private ImageView messageIcon;
	private ImageView contactsIcon;
	private ImageView newsIcon;
	// *************底部按钮/选项区*********************************************************************
	private ImageView settingIcon;

	private TextView messageText;
	private TextView contactsText;
	private TextView newsText;
	private TextView settingText;

	private TextView unreadCountText;

	int pendingCountA;
	int pendingCountB;

	private FrameLayout mainFrame;
	BottomMenuHelper bottomBarAnimator;
	List<MailAccount> accountList;
	DrawerLayout drawerLayout;
	/**
	 * Created in setupDrawerAdapter once accounts load, which is why onPause checks it for null
	 * before unregistering.
	 */
	FolderSyncController communicationSync;
	public ActionBarHelper titleBar;
	private RelativeLayout contactLayout;
	private RelativeLayout socialLayout;
	private RelativeLayout discoverLayout;
	private RelativeLayout pocketLayout;
	private View overlayView;
	private ListView drawerList;
	private ImageView addAccountButton;
	/**
	 * The fragment now in the frame. updateDrawerLock unlocks the drawer only when this is a
	 * MessageListFragment; null counts as locked.
	 */
	public Fragment currentFragment;
	private View drawerHeaderView;
	private ImageView headerIcon;
	private TextView headerMailDesc;
	TextView headerUserName;
	private ImageView headerBackground;
	private View drawerFooter;
	private LinearLayout messageFooter;
	private LinearLayout taskFooter;
	private LinearLayout attachFooter;
	private LinearLayout settingFooter;
	private LinearLayout bottomMenu;

	ImageView messageBadgeIcon;
	TextView contactBadge;
	ImageView contactWordView;
	TextView discoverBadge;
	/**
	 * Reassigned in onCreate, and context is taken from it there.
	 */
	private WeakReference<MainActivity> selfRef = new WeakReference<MainActivity>(
			this);
	Context context;

	/**
	 * Makes initWoAccount run only on this instance's first onResume.
	 */
	private boolean firstResume = true;

	/**
	 * Rebuilt by initAccountData in account-list order, and indexed by position in changeAccount.
	 * handleIntentExtras searches it by mail address, so before the accounts load, a push cannot
	 * switch accounts.
	 */
	CopyOnWriteArrayList<AccountDrawerItem> accountItems = new CopyOnWriteArrayList<AccountDrawerItem>();
	DrawerAccountAdapter accountAdapter;
	/**
	 * Stays true until the guide overlay is dismissed in guidePage. Until then, each onResume asks
	 * FreeflowManager to check the current account.
	 */
	boolean needsRefresh = true;
	/**
	 * When this is true at the end of setupDrawerAdapter, a completion toast appears once and the
	 * flag is cleared.
	 */
	boolean addAccountPending = false;
	float slideOffset = 0.0f;
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new MainHandler(this);
	/**
	 * True from the end of onCreate's main setup until onDestroy.
	 */
	boolean isActive = false;
	boolean accountsLoaded = false;

	SlideExpandableListAdapter expandableAdapter = null;

	/**
	 * -1 means no tab is shown yet, so the first switchFragment call treats any index as a new
	 * tab, and getFragment is asked for index -1 as the old fragment.
	 */
	private int currentFragmentIndex = -1;

	/**
	 * The last account mail this screen acted on. onResume zeroes this account's entry in the push
	 * map.
	 */
	private String currentAccountMail = null;

	CheckAdResponseModel adModel;

	/**
	 * Drives PollTimerTask. It is created in startRefreshTimer and cancelled in onDestroy.
	 */
	Timer refreshTimer;
	private AccountNotificationHandler dialogHelper;
	/**
	 * Saved to the "disCode" preference each time the discover tab is tapped.
	 */
	String discoverCode;
	/**
	 * Starts at 0, so the first back press in MAIN mode is always more than 1500 ms after it and
	 * only shows the toast.
	 */
	private long lastBackPressTime = 0;
	boolean isNewVersionStart;

	// 一键登录
	private final int quickLoginRequestCode = 1;
	/**
	 * Uses request code 1, which onActivityResult routes back to handleResult on this object.
	 */
	private UIDQuickLoginAuth quickLoginAuth = new UIDQuickLoginAuth(this,
			quickLoginRequestCode);
	/**
	 * -1 means nothing is pending. onResume switches to a pending tab and then resets this to -1.
	 */
	private int pendingFragmentIndex = -1;
	/**
	 * The phone number resolved for the current account by switchAccount. It is emptied before
	 * each lookup.
	 */
	String resolvedPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadAccountFromIntent runs before setContentView. That works because switchAccount only
		// touches preferences, the account service and uiHandler, never views.
		super.onCreate(savedInstanceState);

		loadAccountFromIntent(getIntent(), true);

		setContentView(R.layout.womail_main_page_activity);
		selfRef = new WeakReference<MainActivity>(this);
		context = selfRef.get();
		bottomBarAnimator = new BottomMenuHelper();
		titleBar = new ActionBarHelper(this);
		initTitleBar();

		// Views must be found before handleIntentExtras runs, because that method can switch
		// fragments, and switching touches the bottom icons and the title bar.
		findViews();
		setBottomClickListeners();
		handleIntentExtras(getIntent().getExtras());
		// Polling starts 10 ms from now and repeats every 500 ms until onDestroy cancels it.
		startRefreshTimer();
		ensureUserMode();

		checkUpdate();

		requestStartAnimation();
		registerBusinessListeners();

		isActive = true;

		Log.e("", "zzz---漏话环境-false为正式环境---false");
		Log.e("", "zzz---服务器-true为正式环境---true");
		Log.e("", "zzz---发现页-true为正式环境---true");
		Log.e("", "zzz---红包页-true为正式环境---true");

		fetchRemoteData();
		// WaitForInitRunnable runs on its own thread, so it does not block this method.
		new Thread(new WaitForInitRunnable(this)).start();

		// exitApp sets "isExitApp". On the next launch, the missed-call notification is cleared
		// and refreshed once, and then the flag is reset.
		if (WoMailApplication.getDefaultPreferences().getBoolean("isExitApp",
				false)) {

			MissedCallManager.getInstance().clearMissedCallNotify(this);
			MissedCallManager.getInstance().refreshMissedCall(this);

			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isExitApp", false).commit();

		}

		// Tab 0 is switched to after handleIntentExtras, so a tab chosen there through
		// FragmentMessage is replaced by tab 0 during onCreate.
		switchFragment(0);

		// Created here and used by onResume, which always runs after onCreate.
		dialogHelper = new AccountNotificationHandler(this);

		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean("isFirstToMain", true).commit();
		// This is read before the write of true below. On the first start, the flag is false, so
		// the guide overlay is shown with the title bar hidden; on later starts, the collection
		// intent is handled at once.
		isNewVersionStart = WoMailApplication.getDefaultPreferences()
				.getBoolean("isNewVersionFirstStart", false);
		Log.i("logFirstStart", "isNewVFirstStart:" + isNewVersionStart);
		if (!isNewVersionStart) {
			showTitleBarDefault();
			findViewById(R.id.lay_guid_main).setVisibility(View.VISIBLE);
		} else {
			handleCollectionIntent();
		}
		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean("isFirstStart", false).commit();
		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean("isNewVersionFirstStart", true).commit();

		MailAccountService.getInstance().refreshImapFlags();

		MissedCallManager.getInstance().showSecondDialogIfNeeded(
				contactWordView, MainActivity.this);

	}

	/**
	 * Click handler for the guide overlay; it takes the tapped view as its argument. Tapping the
	 * guide image hides the overlay and re-reads the flag, which onCreate has by then set to true.
	 * It then restores the title bar, runs the alias dialog check, the collection intent and the
	 * freeflow check, and clears needsRefresh. Whichever view was tapped is then hidden.
	 */
	public void guidePage(View v) {
		if (v.getId() == R.id.iv_guid_main) {
			findViewById(R.id.lay_guid_main).setVisibility(View.GONE);
			isNewVersionStart = WoMailApplication
					.getDefaultPreferences()
					.getBoolean("isNewVersionFirstStart", false);
			resetTitleBar();
			showAliasSettingIfNeeded();
			handleCollectionIntent();
			FreeflowManager.getInstance().checkFreeflowState();
			needsRefresh = false;
		}

		v.setVisibility(View.GONE);
	}

	// The client holds its reply handlers only weakly until they run on this thread, so the
	// screen keeps them.
	private AdMailListHandler adMailListHandler;
	private DiscoverRedPointHandler discoverRedPointHandler;
	private StartAnimationResponseHandler startAnimationHandler;

	/**
	 * Sends two requests on one AsyncHttpClient: a POST for the marketing mail list and a GET for
	 * the discover data. Each reply goes to its handler field.
	 */
	private void fetchRemoteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = ServerUrls.mailServerUrl
				+ "/aiwmServPortal/rest/market/markMailList";
		adMailListHandler = new AdMailListHandler(this);
		client.post(url, adMailListHandler);
		String disUrl = ServerUrls.mailServerUrl
				+ "/aiwmServPortal/rest/client/discover";
		discoverRedPointHandler = new DiscoverRedPointHandler(this);
		client.get(disUrl, discoverRedPointHandler);
	}

	/**
	 * uiHandler is registered on mainRegistry before the request is sent. Otherwise a fast reply
	 * would find no handler on that channel. The request carries the version name and the constant
	 * 2, and is sent under task code 28168.
	 */
	private void checkUpdate() {

		// 添加更新返回监听
		ActivityStateRegistry.mainRegistry.addHandler(uiHandler);

		CheckUpdateRequestModel m = new CheckUpdateRequestModel("tencent",
				WoMailApplication.getInstance().getVersionName(), 2);
		CoreEngine.getInstance().getTaskSender().send(28168, m);

	}

	/**
	 * Subscribes this screen to forward-to-email and statistics events. onCreate calls this, and
	 * onDestroy undoes it through unregisterBusinessListeners.
	 */
	private void registerBusinessListeners() {
		IWoMailBusiness business = (IWoMailBusiness) BusinessFactory
				.getProxy(IWoMailBusiness.class);
		business.registerListener(ForwordToEmailEvent.class, this);
		business.registerListener(OnMobclickAgentEvent.class, this);
	}

	private void unregisterBusinessListeners() {
		IWoMailBusiness business = (IWoMailBusiness) BusinessFactory
				.getProxy(IWoMailBusiness.class);
		business.unRegisterListener(ForwordToEmailEvent.class, this);
		business.unRegisterListener(OnMobclickAgentEvent.class, this);
	}

	/**
	 * The SDK reports the unread missed-call count to UnreadCountCallback, which holds this
	 * screen.
	 */
	private void refreshMissedCallCount() {
		MissedCallSDK.getUnreadMessageSize(new UnreadCountCallback(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Nine registries get uiHandler here. onPause removes eight of them and leaves
		// destroyRegistry, which only onDestroy removes.
		ActivityStateRegistry.resumeRegistry.addHandler(uiHandler);
		ActivityStateRegistry.messageBuilder.addHandler(uiHandler);
		ActivityStateRegistry.pageRegistry.addHandler(uiHandler);
		ActivityStateRegistry.actionLogger.addHandler(uiHandler);
		ActivityStateRegistry.dataRegistry.addHandler(uiHandler);
		ActivityStateRegistry.changeObserver.addHandler(uiHandler);
		ActivityStateRegistry.mainRegistry.addHandler(uiHandler);
		ActivityStateRegistry.destroyRegistry.addHandler(uiHandler);
		ActivityStateRegistry.handlerRegistry.addHandler(uiHandler);
		NetworkUtils.logDebug(true, "MainActivity onResume");

		if (WoMailApplication.getDefaultPreferences().getBoolean(
				"clickPhoneToCheck", false)) {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("clickPhoneToCheck", false).commit();
		}

		// The current account's push count is set to 0, so that account does not light the push
		// badge that updatePushRedPoint checks next.
		if (!TextUtils.isEmpty(currentAccountMail)) {
			Map<String, Integer> map = WoMailApplication.getInstance()
					.getPushMailMap();
			map.put(currentAccountMail, 0);
			WoMailApplication.getInstance().setPushMailMap(map);
		}
		updatePushRedPoint();
		refreshMissedCallCount();
		// Records this screen in SetupStateHolder under page code 11.
		SetupStateHolder.getInstance().setCurrentPage(11);
		// After a first login, any stale loginError is cleared, so the error dialog block below
		// does not fire on that resume.
		if (WoMailApplication.getDefaultPreferences().getBoolean(
				"firstLoginInAction", false)) {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("loginError", false).commit();
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("firstLoginInAction", false).commit();
		}

		// The dialog appears only if both flags are set and a pending account mode exists. The
		// flags are cleared either way, so one stored login error produces at most one dialog.
		if (WoMailApplication.getDefaultPreferences().getBoolean("loginError",
				false)
				&& WoMailApplication.getDefaultPreferences().getBoolean(
						"loginWithUuid", false)) {
			int errorId = WoMailApplication.getDefaultPreferences().getInt(
					"loginErrorId", 0);
			AddAccoutMode addAccoutMode = AccountLoginBusiness
					.getPendingAccountMode();
			Message msg = null;
			if (addAccoutMode != null) {
				msg = ActivityStateRegistry.messageBuilder.buildMessage(
						262306, errorId, addAccoutMode);
			}
			if (msg != null) {
				Log.d("Test", "MainActivity error dialog");
				dialogHelper.handleLoginResult(this, msg, null);
			}
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("loginError", false).commit();
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("loginWithUuid", false).commit();
		}

		// Same pattern as the block above, but the error is a stored exception string, and the
		// message is built with buildErrorMessage.
		if (WoMailApplication.getDefaultPreferences().getBoolean(
				"loginErrorException", false)
				&& WoMailApplication.getDefaultPreferences().getBoolean(
						"loginWithUuid", false)) {
			String exception = WoMailApplication.getDefaultPreferences()
					.getString("loginErrorIdException", "");
			AddAccoutMode addAccoutMode = AccountLoginBusiness
					.getPendingAccountMode();
			Message msg = null;
			if (addAccoutMode != null) {
				msg = ActivityStateRegistry.messageBuilder.buildErrorMessage(
						262306, exception, addAccoutMode);
			}
			if (msg != null) {
				Log.d("Test", "MainActivity error exception dialog");
				dialogHelper.handleLoginResult(this, msg, null);
			}
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("loginErrorException", false).commit();
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("loginWithUuid", false).commit();
		}

		scheduleDelayedRefresh();

		if (GuideActivity.guideShown) {
			GuideActivity.guideShown = false;

		}

		if (firstResume) {
			firstResume = false;

			WoMailApplication.getInstance().initWoAccount();

		}
		// 跳转其他
		if (-1 != getPendingFragmentIndex()) {
			switchFragment(getPendingFragmentIndex());
			if (getPendingFragmentIndex() == 3) {
				titleBar.setTitle(R.string.main_page_botton_options_pocket);
				titleBar.setButtonsVisibility(View.GONE);
			}
			setPendingFragmentIndex(-1);// reset
		}
		MissedCallManager.getInstance().checkAndOrderMissedCall(
				contactWordView, MainActivity.this);
		// A stored birthday message bundle is shown once in DialogActivity, and the store is then
		// cleared by saving null. FLAG_ACTIVITY_NEW_TASK is set because the start goes through the
		// context field.
		Bundle bundle = BirthdayMessageStore
				.loadMessageBundle(MainActivity.this.context);

		if (bundle != null) {
			Intent i = new Intent();
			Bundle b = new Bundle();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(MainActivity.this.context, DialogActivity.class);
			b.putBundle("bundle_dialog", bundle);
			i.putExtras(b);
			MainActivity.this.context.startActivity(i);
			BirthdayMessageStore
					.saveMessageBundle(MainActivity.this.context, null);
		}
		if (needsRefresh) {
			FreeflowManager.getInstance().checkCurrentAccount();
		}

		// Runs last, because the steps above may have changed currentFragment.
		updateDrawerLock();

	}

	final void updateDrawerLock() {
		if (currentFragment == null
				|| !(currentFragment instanceof MessageListFragment)) {

			lockDrawer();
		} else {
			unlockDrawer();

		}
	}

	/**
	 * Returns true as soon as any account in the push map has the value 1, which the code
	 * elsewhere treats as an unread push. The value 0 marks one as seen.
	 */
	private boolean hasPushMail() {
		Map<String, Integer> map = WoMailApplication.getInstance()
				.getPushMailMap();
		for (String key : map.keySet()) {
			Integer flag = map.get(key);
			if (map.get(key) == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The title badge is on only when the "pushMailRedPoint" preference is set and tab 0 is
	 * showing. For example, with the preference true, tab 0 shown and a push map of {a=0}, the
	 * badge goes off and the preference is reset to false, so a later resume will not turn it on
	 * without a new push.
	 */
	final void updatePushRedPoint() {
		Log.d("Test",
				hasPushMail()
						+ "is push mail"
						+ WoMailApplication.getDefaultPreferences().getBoolean(
								"pushMailRedPoint", false));
		if (WoMailApplication.getDefaultPreferences().getBoolean(
				"pushMailRedPoint", false)
				&& currentFragmentIndex == 0) {
			if (hasPushMail()) {
				titleBar.updateBadge(true);
			} else {
				titleBar.updateBadge(false);
				WoMailApplication.getDefaultPreferences().edit()
						.putBoolean("pushMailRedPoint", false).apply();
			}
		} else {
			titleBar.updateBadge(false);
		}
	}

	private void scheduleDelayedRefresh() {
		// DelayedRefreshTask runs on the main thread 500 ms after each resume.
		uiHandler.postDelayed(new DelayedRefreshTask(this), 500);
	}

	@Override
	protected void onPause() {
		// These eight removals mirror onResume. destroyRegistry stays registered until onDestroy.
		ActivityStateRegistry.resumeRegistry.removeHandler(uiHandler);
		ActivityStateRegistry.mainRegistry.removeHandler(uiHandler);
		ActivityStateRegistry.pageRegistry.removeHandler(uiHandler);
		ActivityStateRegistry.messageBuilder.removeHandler(uiHandler);
		ActivityStateRegistry.actionLogger.removeHandler(uiHandler);
		ActivityStateRegistry.dataRegistry.removeHandler(uiHandler);
		ActivityStateRegistry.changeObserver.removeHandler(uiHandler);
		ActivityStateRegistry.handlerRegistry.removeHandler(uiHandler);

		// The fragment open mode is reset, so it does not carry over to the next time this screen
		// is shown.
		FragmentFactory.openMode = FragmentFactory.OpenMode.NONE;
		if (communicationSync != null)
			communicationSync.unregister();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The timer is cancelled so that PollTimerTask stops running. Timer runs its tasks on its
		// own background thread, which would otherwise keep running after destroy.
		isActive = false;
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		unregisterBusinessListeners();
		ActivityStateRegistry.destroyRegistry.removeHandler(uiHandler);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadAccountFromIntent(intent, true);
		Bundle bundle = intent.getExtras();
		Log.e("", "zzz-- bundle in on new intent" + bundle);
		handleIntentExtras(bundle);
	}

	private void handleIntentExtras(Bundle bundle) {
		// The pocket flag is reset here; exitApp sets it to true. The blocks below are separate if
		// statements, so one bundle can trigger several of them.
		PushFlags.setPocketActive(false);
		if (bundle != null) {
			// no missed call, Click notify to show messagelist
			if ("missedCallList".equals(bundle.getString("ActivityMessage"))) {
				WoMailApplication.getDefaultPreferences().edit()
						.putBoolean("isMissedCallPush", true).commit();

				MissedCallSDK.showMessageListView(MainActivity.this,
						new ReturnToIndexRunnable(MainActivity.this));

			}
			// click missed call
			if ("clickMissed".equals(bundle.getString("clickIntent"))) {

				WoMailApplication.getDefaultPreferences().edit()
						.putBoolean("isMissedCallPush", true).commit();
				MissedCallManager.getInstance().clearMissedCallNotify(
						MainActivity.this);

				MissedCallSDK.showMessageListView(MainActivity.this,
						new ReturnToIndexTask(MainActivity.this));

			}
			// click feed back
			if ("clickFeed".equals(bundle.getString("clickIntent"))) {
				SendMailActivity.startFeedback(this);
				overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
			}

			// getPushMailAccount gives the first account whose push count is 1. The matching
			// drawer item has its count zeroed and becomes the current account. If the drawer has
			// no match, nothing changes.
			if (bundle.getString("NEWMAIL") != null) {

				NetworkUtils.logDebug(true, "MainActivity new mail");
				if (!getPushMailAccount().equals("")) {
					NetworkUtils.logDebug(true,
							"MainActivity new mail getPushMail="
									+ getPushMailAccount());

					if (accountItems != null) {
						newMailPending = true;
						for (int i = 0, size = accountItems.size(); i < size; i++) {

							final MailAccount mail = accountItems.get(i)
									.getAccount();

							if (mail.getMail().equals(getPushMailAccount())) {
								Map<String, Integer> map = WoMailApplication
										.getInstance().getPushMailMap();
								if (mail.getMail() != null) {
									map.put(mail.getMail(), 0);
								}
								WoMailApplication.getInstance().setPushMailMap(
										map);
								switchAccount(mail);
								break;
							}

						}
					}

				}
			}
			// 点击push消息打点
			if (bundle.getString("click") != null) {

				NetworkUtils.logDebug(true, "push 点击埋点 push_click");
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日 HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				NetworkUtils.logDebug(true, "push 点击埋点 push_click timestamp="
						+ str);
				HashMap<String, String> push_map = new HashMap<String, String>();
				PhoneInfoHelper pihHelper = new PhoneInfoHelper(
						WoMailApplication.getInstance());
				push_map.put("phonenum", pihHelper.getNativePhoneNumber());
				push_map.put("timestamp", str);
				// A missing "JUMPTYPE" records no type. For type
				// "native", the UI name is recorded instead of the type.
				if ("native".equals(bundle.getString("JUMPTYPE"))) {
					push_map.put("type", bundle.getString("JUMPUINAME"));
				} else {
					push_map.put("type", bundle.getString("JUMPTYPE"));
				}
				push_map.put("content", bundle.getString("content"));
				String clientid = WoMailApplication.getDefaultPreferences()
						.getString("clientId", "null");
				push_map.put("clientid", clientid);
				NetworkUtils.logDebug(true, "push 点击埋点 push_click clientid="
						+ clientid);
				NetworkUtils.logDebug(true, "push 点击埋点 push_click type="
						+ push_map.get("type"));
				NetworkUtils.logDebug(true, "push 点击埋点 push_click content="
						+ bundle.getString("title"));
				StatisticsHelper.recordEvent(this, "push_click", push_map,
						"点击push消息");
			}

			// getInt returns 0 when the key is missing, which lands in the default branch and
			// changes nothing. Values 1–3 select those tabs, and 4 selects tab 0.
			int value = bundle.getInt("FragmentMessage");

			switch (value) {
			case 1:
				switchFragment(1);
				break;
			case 2:
				switchFragment(2);
				break;
			case 3:
				switchFragment(3);
				break;

			case 4:
				Log.e("", "zzz-- I will swith to fragment 0");
				Log.d("Test", "message switch");

				switchFragment(0);
				break;

			default:
				Log.e("", "zzz, the vlaue of jumpkey is " + value);
				break;
			}
		}

		// This reads the bundle passed in, so an intent delivered through onNewIntent is seen
		// as well as the launching one.
		String modifyIntent = bundle != null ? bundle.getString("modifyToMessage") : null;
		// Switches to each account whose mail equals the saved "modifyMailName". If no account
		// matches, nothing happens.
		if ("message".equals(modifyIntent)) {
			String mailName = WoMailApplication.getDefaultPreferences()
					.getString("modifyMailName", "");
			List<MailAccount> accountList = MailAccountService.getInstance()
					.getAccountList();

			for (MailAccount account : accountList) {
				if (account.getMail().equals(mailName)) {
					switchAccount(account);
				}
			}

		}

	}

	/**
	 * Needs both the mail and the uuid extras. It builds a MailAccount with status 0, so
	 * switchAccount takes the uuid path, not the password path. The service's current account is
	 * set only if the service already knows this uuid.
	 */
	private void loadAccountFromIntent(Intent intent, boolean makeCurrent) {
		if (intent != null && intent.getExtras() != null) {
			String mail = intent.getExtras().getString("extra_account_mail_key");
			String uuid = intent.getExtras().getString("extra_account_uuid_key");
			if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(mail)) {
				MailAccount accountInfo = new MailAccount();
				accountInfo.setMail(mail);
				accountInfo.setUuid(uuid);
				accountInfo.setStatus(0);
				if (makeCurrent) {
					switchAccount(accountInfo);
				}
				if (MailAccountService.getInstance().getAccountByUuid(uuid) != null) {
					MailAccountService.getInstance().setCurrentAccount(mail, uuid);
				}

			}
		}
	}

	/**
	 * "isLoginToMain" is one-shot: it is cleared before use. The collection lookup runs only when
	 * the launch intent carries a non-empty "womailCollection" string, which becomes both the user
	 * argument and the "msg" entry of the Message.
	 */
	private void handleCollectionIntent() {
		boolean isLoginToMain = WoMailApplication.getDefaultPreferences()
				.getBoolean("isLoginToMain", false);
		Log.i("logCollect", "***isLoginToMain:" + isLoginToMain);
		if (isLoginToMain) {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isLoginToMain", false).commit();
			if (getIntent() != null
					&& !TextUtils.isEmpty(getIntent().getStringExtra(
							"womailCollection"))) {
				Message msg = new Message();
				msg.what = 393363;
				Bundle bundle = new Bundle();
				bundle.putString("msg",
						getIntent().getStringExtra("womailCollection"));
				msg.setData(bundle);
				sendCollection(getIntent().getStringExtra("womailCollection"),
						msg);
			}
		}
	}

	/**
	 * An empty user does nothing. The loading dialog is dismissed here only when queryProxyMail
	 * throws.
	 */
	private void sendCollection(String user, Message msg) {
		if (!TextUtils.isEmpty(user)) {
			DialogUtils.showLoading(this);
			try {
				ProxyCollectManager.getInstance().queryProxyMail(user,
						new CollectAccountCallback(this, msg, user));
			} catch (Exception e) {
				DialogUtils.dismissLoading();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the drawer items from the service's account list, fills the drawer header, and
	 * updates several one-shot preference flags. It then rebuilds the adapter through
	 * setupDrawerAdapter. An empty account list ends the method early and sends the user to the
	 * login screen.
	 */
	final void initAccountData() {
		accountsLoaded = true;
		if (accountItems != null) {
			accountItems.clear();
		} else {
			accountItems = new CopyOnWriteArrayList<AccountDrawerItem>();
		}
		String currentAccountMail = MailAccountService.getInstance()
				.getCurrentMail();
		String showTitle = MailAccountService.getInstance().getAliasOfMail(
				currentAccountMail);

		// The header shows the current mail's alias when one exists, and otherwise the mail
		// itself.
		if (showTitle == null) {
			showTitle = currentAccountMail;
		}
		headerMailDesc.setText(showTitle);
		if (currentAccountMail != null) {
			// For a current mail whose part before '@' is all digits and that contains the "@wo"
			// string, the name comes from a preference keyed by that part. If that preference is
			// empty, an alias search is started instead. The nickname lookup below runs last. Its
			// default is the part of showTitle before '@', so the header ends up showing the
			// nickname or that part.
			if (currentAccountMail.contains("@wo")
					&& WoMailApplication.getInstance().isDigitsOnly(
							StringPairUtils.splitByAt(currentAccountMail)[0])) {
				if (WoMailApplication.getDefaultPreferences()
						.getString(
								StringPairUtils.splitByAt(currentAccountMail)[0],
								"").length() < 1) {
					WoMailApplication
							.getInstance()
							.searchAliases(
									StringPairUtils
											.splitByAt(currentAccountMail)[0],
									false);
					headerUserName.setText(StringPairUtils
							.splitByAt(showTitle)[0]);

				} else {
					if (MailAccountService.getInstance().isAliasMail(showTitle)) {
						headerUserName.setText(StringPairUtils
								.splitByAt(showTitle)[0]);
					} else {
						headerUserName.setText(WoMailApplication
								.getDefaultPreferences()
								.getString(
										StringPairUtils
												.splitByAt(currentAccountMail)[0],
										""));

					}
				}
				String nickName = WoMailApplication.getDefaultPreferences()
						.getString(
								"key_nick_name_" + showTitle,
								StringPairUtils.splitByAt(showTitle)[0]);
				if (!TextUtils.isEmpty(nickName)) {
					headerUserName.setText(nickName);
				}
			} else {
				headerUserName.setText(StringPairUtils.splitByAt(showTitle)[0]);
			}
		}
		List<MailAccount> accounts = MailAccountService.getInstance()
				.getAccountList();
		if (accounts != null) {
			// With no accounts left, the user is told and sent to login through isInBackground.
			// The return skips setupDrawerAdapter, because the screen is finishing.
			if (accounts.size() == 0) {
				WoMailApplication.isFirstLaunch = false;

				DialogUtils.showMessage(this, "当前无可用 账户,请重新登录");
				isInBackground();
				return;
			}
			int size = accounts.size();
			MailAccount account = null;
			boolean key_is_has_other_mail_ = WoMailApplication
					.getDefaultPreferences().getBoolean(
							"key_is_has_other_mail_", false);
			boolean key_is_check_first_temp_account_ = WoMailApplication
					.getDefaultPreferences().getBoolean(
							"key_is_check_first_temp_account_", false);
			for (int i = 0; i < size; i++) {
				account = accounts.get(i);
				if (!key_is_check_first_temp_account_) {

					// Temp-account detection runs until one account qualifies. A qualifying
					// account has the suffix matched here, is accepted by isWoDomain, starts with
					// "2", and has no phone stored under its local part. It is saved as
					// key_temp_account_, and the check is marked done. While the search is still
					// open, any other mail with that suffix clears key_temp_account_.
					if (account.getMail().contains("@wo.cn")) {
						String tempSufix = account.getMail().replace("@wo.cn",
								"");
						String phoneNumberTemp = WoMailApplication
								.getDefaultPreferences().getString(tempSufix,
										"");
						if (MailAccountService.getInstance().isWoDomain(
								account.getMail())
								&& account.getMail().startsWith("2")
								&& TextUtils.isEmpty(phoneNumberTemp)) {
							WoMailApplication
									.getDefaultPreferences()
									.edit()
									.putString("key_temp_account_",
											account.getMail()).apply();
							WoMailApplication.getDefaultPreferences().edit()
									.putBoolean("key_is_check_first_temp_account_", true).apply();
							key_is_check_first_temp_account_=true;
						} else {
							WoMailApplication.getDefaultPreferences().edit()
									.putString("key_temp_account_", "").apply();
						}

					}

				}
				// Once any account outside the domain is seen, "key_is_has_other_mail_" becomes
				// true and stays true, because later loop passes skip this block.
				if (!key_is_has_other_mail_) {
					boolean woDomain = MailAccountService.getInstance()
							.isWoDomain(account.getMail());
					if (!woDomain) {
						key_is_has_other_mail_ = true;
					} else {
						key_is_has_other_mail_ = false;
					}
					if (key_is_has_other_mail_) {
						WoMailApplication.getDefaultPreferences().edit()
								.putBoolean("key_is_has_other_mail_", true).apply();
					}
				}
				// Only the current account's item gets true as the fourth constructor argument.
				if (currentAccountMail != null
						&& currentAccountMail.equals(account.getMail())) {

					accountItems.add(new AccountDrawerItem(account.getMail(),
							R.drawable.drawer_folder, "12", true, true, account));
				} else {
					accountItems.add(new AccountDrawerItem(account.getMail(),
							R.drawable.drawer_folder, "12", false, true,
							account));
				}

			}
			Log.i("logFirstStart", "initDate*********isNewVFirstStart:"
					+ isNewVersionStart);
			if (isNewVersionStart) {
				showAliasSettingIfNeeded();
			}
			// The splash branch runs only when the screen was entered from the splash and no
			// other-domain mail exists. The counter is read and then incremented, and the add-mail
			// dialog opens only when the value read is 1. For example, a count of 0 shows nothing
			// and stores 1; the next such entry reads 1, shows the dialog and stores 2; later
			// entries never show it again.
			if (key_is_has_other_mail_||
					!WoMailApplication.getDefaultPreferences().getBoolean(
					"key_is_splash_start_", false)) {
			} else {
				// is from splash enter
				WoMailApplication.getDefaultPreferences().edit()
						.putBoolean("key_is_splash_start_", false).apply();
				int key_enter_main_count_ = WoMailApplication
						.getDefaultPreferences().getInt(
								"key_enter_main_count_", 0);
				if (key_enter_main_count_ == 1) {
					Intent i = new Intent(this, AddOtherMailDialogActivity.class);
					startActivity(i);
				}
				key_enter_main_count_++;
				WoMailApplication.getDefaultPreferences().edit()
						.putInt("key_enter_main_count_", key_enter_main_count_)
						.apply();
			}

		}

		setupDrawerAdapter();

	}

	/**
	 * One-shot: the alias dialog opens only if it has not been shown before and a temp account was
	 * recorded by initAccountData.
	 */
	private void showAliasSettingIfNeeded() {
		boolean key_first_add_temp_account_ = WoMailApplication
				.getDefaultPreferences().getBoolean(
						"key_first_add_temp_account_", false);
		String key_temp_account_ = WoMailApplication.getDefaultPreferences()
				.getString("key_temp_account_", "");
		if (!key_first_add_temp_account_ && !TextUtils.isEmpty(key_temp_account_)) {
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("key_first_add_temp_account_", true).apply();
			Intent i = new Intent(this, AliasSettingDialogActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Sends the user to the login screen and finishes this one. Token login is turned off after a
	 * successful account delete, whose flag is also reset, or when no token phone is stored.
	 * Otherwise it is turned on.
	 */
	protected void isInBackground() {
		WoMailApplication.getDefaultPreferences().edit()
				.putBoolean("exitToLogin", true).commit();
		MailAccountService.getInstance().clearLoginState();
		String loginTokenPhone = WoMailApplication.getDefaultPreferences()
				.getString("LoginTokenPhone", "");
		if (WoMailApplication.getDefaultPreferences().getBoolean(
				"isDeleteSuccess", false)) {
			LoginPageFragment.setTokenLogin(false);
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isDeleteSuccess", false).commit();
		} else if (TextUtils.isEmpty(loginTokenPhone)) {
			LoginPageFragment.setTokenLogin(false);
		} else {
			LoginPageFragment.setTokenLogin(true);
		}

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

		finish();

	}

	@SuppressLint("NewApi")
	private void initTitleBar() {
		titleBar.initMainBar();
		titleBar.updateMainBar();

	}

	private void findViews() {
		contactWordView = (ImageView) findViewById(R.id.contact_word_view);
		discoverBadge = (TextView) findViewById(R.id.find_point_view);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_main_page);

		drawerList = (ListView) findViewById(R.id.edlv_main_page_left_drawer);

		bottomMenu = (LinearLayout) findViewById(R.id.ll_main_page_bottom_menu);
		// The bottom menu's buttons are bound through the helper before the tab layouts are looked
		// up. Their clicks arrive in onClick through the btn_ ids.
		bottomBarAnimator.bindMenuClicks(getWindow().getDecorView(), this);

		contactLayout = (RelativeLayout) findViewById(R.id.rl_main_page_contact);
		messageBadgeIcon = (ImageView) findViewById(R.id.message_image);
		socialLayout = (RelativeLayout) findViewById(R.id.rl_main_page_pluse);
		discoverLayout = (RelativeLayout) findViewById(R.id.rl_main_page_find);
		pocketLayout = (RelativeLayout) findViewById(R.id.rl_main_page_pocket);

		messageIcon = (ImageView) findViewById(R.id.message_image);
		messageText = (TextView) findViewById(R.id.message_text);
		contactsIcon = (ImageView) findViewById(R.id.contacts_image);
		contactsText = (TextView) findViewById(R.id.contacts_text);
		newsIcon = (ImageView) findViewById(R.id.news_image);
		newsText = (TextView) findViewById(R.id.news_text);
		settingIcon = (ImageView) findViewById(R.id.setting_image);
		settingText = (TextView) findViewById(R.id.setting_text);

		unreadCountText = (TextView) findViewById(R.id.point_view_tv);

		titleBar.updateMainBar();

		contactBadge = (TextView) findViewById(R.id.contact_point_view);

		drawerList.setVerticalScrollBarEnabled(false);
		drawerList.setScrollbarFadingEnabled(false);
		drawerHeaderView = View.inflate(this,
				R.layout.drawer_left_header_view, null);

		headerIcon = (ImageView) drawerHeaderView
				.findViewById(R.id.drawer_top_header_icon);
		headerMailDesc = (TextView) drawerHeaderView
				.findViewById(R.id.drawer_top_user_mail_desc);
		headerUserName = (TextView) drawerHeaderView
				.findViewById(R.id.drawer_top_user_name);
		headerBackground = (ImageView) drawerHeaderView
				.findViewById(R.id.drawer_header_bg);

		drawerFooter = findViewById(R.id.layout_drawer_footer);
		messageFooter = (LinearLayout) drawerFooter
				.findViewById(R.id.drawer_foot_view_mseeage);
		taskFooter = (LinearLayout) drawerFooter
				.findViewById(R.id.drawer_foot_view_task);
		attachFooter = (LinearLayout) drawerFooter
				.findViewById(R.id.drawer_foot_view_attach);
		settingFooter = (LinearLayout) drawerFooter
				.findViewById(R.id.drawer_foot_view_setting);
		addAccountButton = (ImageView) findViewById(R.id.drawer_add_account);

		overlayView = findViewById(R.id.view_stand);
		overlayView.setOnClickListener(this);
		addAccountButton.setOnClickListener(this);
		messageFooter.setOnClickListener(this);
		taskFooter.setOnClickListener(this);
		attachFooter.setOnClickListener(this);
		settingFooter.setOnClickListener(this);
		// The header is added before any adapter is set. setupDrawerAdapter runs later, from
		// initAccountData, and older Android versions require a header to be added before
		// setAdapter.
		drawerList.addHeaderView(drawerHeaderView);

		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
				this, drawerLayout, R.drawable.drawer_message,
				R.string.open_drawer_layout, R.string.open_drawer_layout);
		// DrawerToggleListener wraps the toggle, so drawer slide and open events go through this
		// screen.
		actionBarDrawerToggle.syncState();
		drawerLayout
				.setDrawerListener(new DrawerToggleListener(this,
						actionBarDrawerToggle));

		mainFrame = (FrameLayout) findViewById(R.id.main_fl);
	}

	private void setupDrawerAdapter() {

		// The previous adapter's folder list is carried into the new adapter, so rebuilding the
		// drawer keeps the loaded folders.
		List<FolderInfoHolder> folders = new ArrayList<FolderInfoHolder>();
		if (accountAdapter != null) {
			folders = accountAdapter.getFolders();
		}

		if (accountItems != null) {
			accountAdapter = new DrawerAccountAdapter(this, accountItems,
					folders);
			Preferences preferences = Preferences.getPreferences(this);

			Account account = preferences
					.getAccount(MailAccountService.getInstance().getCurrentUuid());

			// Folder sync is tied to the account for the service's current uuid. onPause
			// unregisters it.
			communicationSync = new FolderSyncController(this, account,
					accountAdapter);

			uiHandler.postDelayed(new RefreshMainRunnable(this), 100);

			expandableAdapter = new SlideExpandableListAdapter(
					accountAdapter, R.id.drawer_item_bg,
					R.id.expand_layout);

			// The expandable wrapper opens the row of the current account. findCurrentAccountIndex
			// also saves that position to preferences.
			int index = findCurrentAccountIndex();
			expandableAdapter.setOpenPosition(index);
			expandableAdapter.setItemExpandCollapseListener(new SlideExpandListener(this));
			expandableAdapter.setToggleListener(new AccountItemClickListener(this));
			accountAdapter.setItemClickListener(new MainItemClickListener(this));
			drawerList.setAdapter(expandableAdapter);

			if (accountAdapter != null) {
				accountAdapter.setExpanded(true);
				accountAdapter.notifyDataSetChanged();
			}

			// Posted, not called directly, so it runs after the adapter is attached and the
			// current message finishes.
			uiHandler.post(new SingleAccountSwitchRunnable(this));

			refreshAccountBadges();

			accountsLoaded = true;

			if (addAccountPending) {
				addAccountPending = false;
				ToastUtils.showToast(this, "完成添加");

			}
		}
	}

	final void resetTitleBar() {

		titleBar.showActionBar();
		dpToPx(this, 48);
	}

	public void showTitleBarDefault() {
		titleBar.hideActionBar();

	}

	/**
	 * Returns the position of the current mail in the service's account list, or 0 when no account
	 * matches. For accounts [A, B, C] with B current, it stores 1 under KEY_SEL_ACCOUNT_POSITION
	 * and returns 1.
	 */
	private int findCurrentAccountIndex() {
		int index = 0;
		List<MailAccount> accounts = MailAccountService.getInstance()
				.getAccountList();
		String currentAccount = MailAccountService.getInstance().getCurrentMail();
		for (int i = 0; i < accounts.size(); i++) {
			if (accounts != null && accounts.size() > 0
					&& currentAccount != null
					&& (currentAccount.equals(accounts.get(i).getMail()))) {
				WoMailApplication.getDefaultPreferences().edit()
						.putInt("KEY_SEL_ACCOUNT_POSITION", i).apply();
				index = i;
			}

		}
		return index;
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds half up. For example, 48 dp at density 1.5 gives 48 × 1.5 + 0.5 = 72.5, which
		// becomes 72 px. At density 2.75 it gives 132.5, which becomes 132.
		final float density = context.getResources().getDisplayMetrics().density;
		int px = (int) (dp * density + 0.5f);
		return px;
	}

	public void lockDrawer() {
		/**
		 * This mode disables the drawer from being interacted with by the
		 * user.However, the drawer will still be responsive to keyboard input.
		 * Programmatic calls to open and close the drawer will still work. The
		 * drawer will close itself immediately if an interaction is attempted.
		 * You should use this mode to implement a different form of user
		 * interaction with the drawer, such as tabs.
		 * */
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void unlockDrawer() {
		/**
		 * The drawer is unlocked.
		 * */
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	@SuppressLint("NewApi")
	private void loadHeaderIcon() {
		// The file name is appended directly to the files-directory path with no separator, so any
		// code that writes this image must build the path the same way. When the file is missing,
		// the default head drawable is used.
		String blurPath = WoMailApplication.getInstance().getFilesDir()
				.getAbsolutePath()
				+ "blurBg" + ".png";
		String headerPath = WoMailApplication.getInstance().getFilesDir()
				.getAbsolutePath()
				+ "headerIcon" + ".png";
		File bgBlur = new File(blurPath);
		File bg = new File(headerPath);
		if (!bg.exists()) {
			headerIcon.setImageResource(R.drawable.icon_my_head);
		} else {
			Bitmap imageHeader = BitmapFactory.decodeFile(WoMailApplication
					.getInstance().getFilesDir().getAbsolutePath()
					+ "headerIcon" + ".png");
			headerIcon.setImageBitmap(imageHeader);
		}

		headerBackground.setImageResource(R.drawable.drawer_top_image);
	}

	/**
	 * set every bottom menu item's onclick listener.
	 */
	private void setBottomClickListeners() {
		// All four tab layouts send their clicks to onClick.
		contactLayout.setOnClickListener(this);
		socialLayout.setOnClickListener(this);
		discoverLayout.setOnClickListener(this);
		pocketLayout.setOnClickListener(this);
	}

	/**
	 * when onclic bottom menu or slidingMenu component call corresponding
	 * method.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		// Drawer footer items call toggleDrawer, which closes the drawer because it is open when
		// they are tapped, and then open their screen.
		switch (v.getId()) {
		case R.id.drawer_foot_view_mseeage:
			toggleDrawer();
			SendMailActivity.startFeedback(this);
			overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
			break;
		case R.id.drawer_foot_view_task:
			toggleDrawer();
			TaskListActivity.actionTaskList(this);
			break;
		case R.id.drawer_foot_view_attach:
			toggleDrawer();
			openAttachments();
			break;
		case R.id.drawer_foot_view_setting:
			toggleDrawer();

			StatisticsHelper.recordSimpleEvent(context, "setting", "点击邮箱设置图标");
			Intent i = new Intent(context, MailSettingActivity.class);
			startActivity(i);

			break;
		case R.id.btn_readed:
			// Posts 0 when bottomBarAnimator.read is set and 1 otherwise. While a mail query is
			// syncing, code 1 with value 4 is posted and a zero-delay runnable is scheduled
			// instead of toggling select mode.
			ActivityStateRegistry.actionLogger.post(
					20006, bottomBarAnimator.read ? 0
							: 1);
			if (MailQueryManager.getInstance().isSyncing()) {

				ActivityStateRegistry.actionLogger.post(1, 4);
				switchFragmentDelayed(0, false);
			} else {
				switchSelectMode(readFlagMenuHidden);
			}
			break;

		case R.id.btn_flagged:
			ActivityStateRegistry.actionLogger.post(
					20007,
					bottomBarAnimator.starred ? 0 : 1);
			if (MailQueryManager.getInstance().isSyncing()) {

				ActivityStateRegistry.actionLogger.post(1, 4);
				switchFragmentDelayed(0, false);
			} else {
				switchSelectMode(readFlagMenuHidden);
			}
			break;

		case R.id.btn_deleted:
			Log.e("", "-------点击删除");
			ActivityStateRegistry.actionLogger.post(20008, 0);
			break;

		case R.id.rl_main_page_contact:

			// The message tab is the only tab that unlocks the drawer; the other tabs lock it.
			unlockDrawer();
			switchFragment(0);
			StatisticsHelper.recordSimpleEvent(this, "comm", "点击沟通button");
			break;
		case R.id.rl_main_page_pluse:
			MissedCallManager.getInstance().hideRedPoint(contactWordView);
			lockDrawer();
			switchFragment(1);
			StatisticsHelper.recordSimpleEvent(this, "social", "点击脉动button");

			break;

		case R.id.rl_main_page_find:
			NetworkUtils.logDebug(true,
					"traceuser MainActivity R.id.rl_main_page_find");

			// The discover fragment is switched to only if it is not already showing. The red dot
			// is hidden and discoverCode is saved on every tap.
			if (!(currentFragment instanceof DiscoverFragment)) {
				System.out.println("traceuser MainActivity MainPageNewDiscoverFragment");
				titleBar.setTitle(R.string.main_page_botton_options_find);
				titleBar.setButtonsVisibility(View.GONE);
				lockDrawer();
				switchFragment(2);
			}
			discoverBadge.setVisibility(View.GONE);
			WoMailApplication.getDefaultPreferences().edit()
					.putString("disCode", discoverCode).commit();
			StatisticsHelper.recordSimpleEvent(this, "discover", "点击发现button");
			break;

		// The title bar is cleared and hidden before tab 3 is shown, so switchFragment's case 3
		// leaves it hidden.
		case R.id.rl_main_page_pocket:
			lockDrawer();
			titleBar.setButtonsVisibility(View.GONE);
			titleBar.hideReadToggle();
			titleBar.setTitle("");
			titleBar.setLeftTitleVisibility(View.GONE);
			showTitleBarDefault();
			switchFragment(3);
			StatisticsHelper.recordSimpleEvent(this, "pocket", "点击我button");

			break;
		case R.id.btn_move:
			Log.e("", "-------点击移动");
			ActivityStateRegistry.actionLogger.post(20000, 0);
			break;
		case R.id.btn_more:
			Log.e("", "-------点击更多");
			ActivityStateRegistry.actionLogger.post(20009, 0);
			break;
		case R.id.view_stand:
			toggleDrawer();
			break;
		case R.id.drawer_add_account:

			toggleDrawer();

			OtherMailGuideActivity.start(this, true);

			break;

		default:
			break;
		}

	}

	/**
	 * Loads the cached attachment list only to count it for statistics, after launching the
	 * attachment screen.
	 */
	private void openAttachments() {
		AttachmentLoader cacheLoader = AttachmentLoader.getInstance(context);
		ArrayList attachments = cacheLoader.loadAttachments();
		AttachmentFragment.launch(context);
		HashMap<String, String> prop = new HashMap<String, String>();
		prop.put("num", attachments.size() + "");
		StatisticsHelper.recordEvent(context, "num", prop, "附件数");
	}

	final void toggleDrawer() {

		if (drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		}
	}

	/**
	 * Acts only on a real change between GONE and VISIBLE, and never while a mail query is
	 * syncing. The hide path starts the hide animation after setting GONE.
	 */
	public void setBottomMenuVisible(boolean visible) {
		if (bottomMenu != null) {
			if (visible && bottomMenu.getVisibility() == View.GONE) {
				if (!MailQueryManager.getInstance().isSyncing()) {
					AnimationUtils.loadAnimation(this, R.anim.menu_show);
					bottomMenu.setVisibility(View.VISIBLE);
				}
			} else if (!visible && bottomMenu.getVisibility() == View.VISIBLE
					&& !MailQueryManager.getInstance().isSyncing()) {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.menu_hide);
				bottomMenu.setVisibility(View.GONE);
				bottomMenu.startAnimation(animation);
			}
		}
	}

	/**
	 * true opens select mode: the top menu animates out, the bottom action menu animates in
	 * (skipped while syncing), and code 20005 is posted. false reverses this. The flag is stored
	 * inverted, so passing it back in toggles the mode.
	 */
	final void switchSelectMode(boolean openBottomMenu) {
		if (openBottomMenu) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.changed_hide);
			bottomBarAnimator.hideMenu(animation);
			if (MailQueryManager.getInstance().isSyncing()) {

			} else {
				animation = AnimationUtils
						.loadAnimation(this, R.anim.menu_show);
				bottomMenu.setVisibility(View.VISIBLE);
				bottomMenu.startAnimation(animation);

			}

			ActivityStateRegistry.actionLogger.post(20005, 0);
		} else {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.changed_show);
			bottomBarAnimator.showMenu(animation);
			if (MailQueryManager.getInstance().isSyncing()) {

			} else {
				animation = AnimationUtils
						.loadAnimation(this, R.anim.menu_hide);
				bottomMenu.setVisibility(View.GONE);
				bottomMenu.startAnimation(animation);

			}

		}
		readFlagMenuHidden = !openBottomMenu;
	}

	/**
	 * Type 2 hides the bottom menu and type 3 shows it, each with its animation. Other types do
	 * nothing.
	 */
	final void animateBottomMenu(int type) {
		Animation animation;

		switch (type) {
		case 2:
			animation = AnimationUtils.loadAnimation(this, R.anim.menu_hide);
			bottomMenu.setVisibility(View.GONE);
			bottomMenu.startAnimation(animation);
			break;
		case 3:
			animation = AnimationUtils.loadAnimation(this, R.anim.menu_show);
			bottomMenu.setVisibility(View.VISIBLE);
			bottomMenu.startAnimation(animation);

		default:
			break;
		}
	}

	/**
	 * @param index
	 *            switch to which fragment
	 */
	final void switchFragment(int index) {
		// Resets every bottom icon to unselected, then marks the chosen tab blue and picks its
		// fragment. It hides the old tab's fragment and shows, attaches or adds the new one in one
		// transaction. hide, show and attach do not pause or resume a fragment, so onPause and
		// onResume are called by hand. The transaction is committed allowing state loss, because
		// this can run after state is saved, for example from onNewIntent or a handler. The index
		// is stored last, so old and new can be told apart.
		NetworkUtils.logDebug(true,
				"traceuser MainActivity switchFragment index=" + index);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace the bottom icons' image ,via restoring the default
		// color icons.
		resetBottomIcons();
		// set the bottom select label's color to blue
		int color = getResources().getColor(com.melletix.k9.R.color.lightblue);

		switch (index) {

		case 0:

			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMessage", true).commit();

			currentAccountMail = MailAccountService.getInstance().getCurrentMail();

			// When missed-call push handling set this flag, it is consumed here and the
			// notification is left alone. Otherwise the missed-call notification is cleared and
			// refreshed.
			if (WoMailApplication.getDefaultPreferences().getBoolean(
					"isMissedCallPush", false)) {
				WoMailApplication.getDefaultPreferences().edit()
						.putBoolean("isMissedCallPush", false).apply();

			} else {
				MissedCallManager.getInstance().clearMissedCallNotify(this);
				MissedCallManager.getInstance().refreshMissedCall(this);
			}

			loadHeaderIcon();
			boolean change = MailAccountService.getInstance().searchChanged();
			NetworkUtils.logDebug(true, "MainActivity change=" + change);
			if (change) {
				Map<String, Integer> map = WoMailApplication.getInstance()
						.getPushMailMap();

				if (currentAccountMail != null) {
					map.put(currentAccountMail, 0);
				}
				WoMailApplication.getInstance().setPushMailMap(map);
			}
			ActivityStateRegistry.handlerRegistry.post(20038, 0);

			// The cached message fragment is reused unless accounts changed, a notification open
			// is in progress, or the page order is SECOND. In those cases the cached one is
			// removed in its own transaction and a fresh one is created.
			if (!(change || MailQueryManager.getInstance().isNotifying() || FragmentFactory.pageOrder == FragmentFactory.PageOrder.SECOND)) {
				currentFragment = FragmentFactory.getInstance()
						.getFragment(this, index);
			} else {
				removeFragment(FragmentFactory.getInstance().getFragment(this,
						index));
				currentFragment = FragmentFactory.getInstance()
						.createFragment(index);
			}
			titleBar.updateMainBar();
			messageIcon.setImageResource(R.drawable.nav_message_selected);
			messageText.setTextColor(color);
			titleBar.setButtonsVisibility(View.VISIBLE);
			// With the drawer open, the title bar stays hidden. When closed, it is shown only once
			// the guide has been passed, which isNewVersionStart marks.
			if (drawerLayout != null) {
				if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					showTitleBarDefault();
				} else {
					if (isNewVersionStart) {
						resetTitleBar();
					}
				}
			}

			break;
		case 1:

			// title bar
			resetTitleBar();
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMessage", false).apply();
			currentFragment = FragmentFactory.getInstance()
					.getFragment(this, index);
			contactsIcon.setImageResource(R.drawable.nav_contacts_selected);

			contactsText.setTextColor(color);

			titleBar.setTitle(R.string.main_page_botton_options_pulsation);
			titleBar.setRightMenuVisibility(View.GONE);
			titleBar.updateBadge(false);
			break;
		case 2:

			resetTitleBar();
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMessage", false).apply();
			currentFragment = FragmentFactory.getInstance().getFragment(this,
					index);


			newsIcon.setImageResource(R.drawable.nav_news_selected);

			newsText.setTextColor(color);

			titleBar.updateBadge(false);
			titleBar.setButtonsVisibility(View.GONE);
			titleBar.hideReadToggle();

			break;
		case 3:

			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isMessage", false).apply();
			NetworkUtils.logDebug(true,
					"traceuser switchFragment INDEX_FRAGMENT_POCKET");
			currentFragment = FragmentFactory.getInstance()
					.getFragment(this, index);

			settingIcon.setImageResource(R.drawable.nav_setting_selected);
			settingText.setTextColor(color);
			titleBar.updateBadge(false);
			break;
		default:
			break;
		}
		boolean isCurrentFragment = false;
		// Switching to a new tab resets the read-state preference to 1 and posts code 589842.
		// Re-selecting the same tab skips this and does not hide the fragment.
		if (index == currentFragmentIndex) {
			isCurrentFragment = true;
		}
		if (!isCurrentFragment) {
			WoMailApplication.getDefaultPreferences().edit()
					.putInt("KEY_MAIL_READ_STATE", 1).apply();
			ActivityStateRegistry.handlerRegistry.post(589842, 1);

		}
		Fragment oldFragment = FragmentFactory.getInstance()
				.getFragment(this, currentFragmentIndex);

		if (!isCurrentFragment) {
			if (oldFragment != null && !oldFragment.isDetached()
					&& oldFragment.isAdded()) {
				ft.hide(oldFragment);
				oldFragment.onPause();
			}
		}

		if (currentFragment != null) {
			if (currentFragment.isDetached()) {
				ft.attach(currentFragment);
				currentFragment.onResume();
			} else if (currentFragment.isHidden()) {
				ft.show(currentFragment);
				currentFragment.onResume();

			} else if (!currentFragment.isAdded()) {
				// Fragments are tagged with their index as a string.
				ft.add(R.id.fl_womail_main_page, currentFragment,
						String.valueOf(index));
			}
			ft.commitAllowingStateLoss();
		}
		currentFragmentIndex = index;
	}

	private void removeFragment(Fragment toDetach) {
		// Acts only on a fragment that is added and not already being removed. It uses a plain
		// commit, unlike switchFragment.
		if (toDetach != null && toDetach.isAdded() && !toDetach.isRemoving()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(toDetach);
			ft.commit();
		}
	}

	@Override
	public void onRefresh() {

		// Sends message 1 to uiHandler only after findViews has set bottomMenu.
		if (bottomMenu != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			uiHandler.sendMessage(msg);
		}

	}

	private void resetBottomIcons() {
		int color = getResources().getColor(
				R.color.main_page_bottom_options_text_color);

		messageIcon.setImageResource(R.drawable.nav_message_unselected);
		messageText.setTextColor(color);

		contactsIcon.setImageResource(R.drawable.nav_contacts_unselected);
		contactsText.setTextColor(color);

		newsIcon.setImageResource(R.drawable.nav_news_unselected);
		newsText.setTextColor(color);

		settingIcon.setImageResource(R.drawable.nav_setting_unselected);
		settingText.setTextColor(color);
	}

	final void switchFragmentDelayed(int delayMillis, final boolean isInbox) {
		// Posts SetRefreshFlagRunnable with isInbox after delayMillis. The callers in this file
		// pass 0 and false.
		uiHandler.postDelayed(new SetRefreshFlagRunnable(this, isInbox),
				delayMillis);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent nativeEvent) {
		// Every key event reaches the discover fragment first when it is showing; its result is
		// ignored.
		if (currentFragment instanceof DiscoverFragment) {
			((DiscoverFragment) currentFragment).onKey(keyCode, nativeEvent);
		}
		NetworkUtils.logDebug(true, "MainActivity keyCode=" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (readFlagMenuHidden) {
				Message msg = Message.obtain();
				msg.what = 1;
				uiHandler.sendMessage(msg);
			}
			if (ActionBarHelper.mode == ActionBarHelper.ActionBarMode.SEARCH) {
				findViewById(R.id.btn_cancel).performClick();
			}

			if (ActionBarHelper.mode == ActionBarHelper.ActionBarMode.SELECT) {
				findViewById(R.id.btn_select_cancel).performClick();
			}

			// The second-level message page returns to tab 0. switchFragment runs while pageOrder
			// is still SECOND, so it recreates the message fragment before the order is reset to
			// FIRST.
			if (FragmentFactory.pageOrder == FragmentFactory.PageOrder.SECOND) {
				MailQueryManager.getInstance().setNotifying(false);
				switchFragment(0);
				FragmentFactory.pageOrder = FragmentFactory.PageOrder.FIRST;
			} else if (ActionBarHelper.mode == ActionBarHelper.ActionBarMode.MAIN) {
				exitApp();
			}
		}
		// Back is always reported as handled, so the platform's default back behaviour never runs.
		// The only way out of this screen by back is the double press in exitApp, and only in MAIN
		// title mode.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, nativeEvent);
	}

	private void exitApp() {
		// Exits on a second back press within 1500 ms. For example, with the last press at 0, a
		// press at 10000 shows the toast and stores 10000; a press at 11200 is 1200 ms later and
		// exits, while one at 12000 is 2000 ms later and only shows the toast again.
		if ((System.currentTimeMillis() - lastBackPressTime) > 1500L) {
			DialogUtils.showToast("再按一次退出程序");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			NetworkUtils.logDebug(true, "traceuser MainActivity exitApp");
			// These flags are read on the next launch: onCreate handles "isExitApp", and
			// handleIntentExtras resets the pocket flag.
			PushFlags.setPocketActive(true);
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("exitApp", true).apply();
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("isExitApp", true).apply();
			WoMailApplication.getDefaultPreferences().edit()
					.putInt("KEY_MAIL_READ_STATE", 1).apply();

			StatisticsHelper.onPause(this);
			WoMailApplication.getDefaultPreferences().edit()
					.putBoolean("missedCallExitApp", true).commit();
			this.finish();

		}
	}

	/**
	 * position indexes accountItems directly. While that mail is being logged in or refreshed, a
	 * toast is shown and nothing changes. For domain accounts, a password login is tried first
	 * with AccountAuthCallback, and the switch happens here at once only when loginWithPassword
	 * returns false.
	 */
	final void changeAccount(int position) {
		NetworkUtils.logDebug(true, "MainActivity changeAccount0 position="
				+ position);

		if ((accountItems != null) && (accountItems.get(position) != null)) {
			NetworkUtils.logDebug(true, "MainActivity changeAccount1 position="
					+ position);
			final MailAccount ma = accountItems.get(position).getAccount();
			NetworkUtils.logDebug(true, "MainActivity changeAccount1 ma="
					+ ma.getMail());

			if (AccountAuthManager.loginAccounts.contains(ma.getMail())
					|| AccountAuthManager.refreshingAccounts.contains(ma
							.getMail())) {
				DialogUtils.showToast("您好，正在更新用户状态请稍等。");
				return;
			}

			if (MailAccountService.getInstance().isWoDomain(ma.getMail())) {
				if (!AccountAuthManager.getInstance().loginWithPassword(
						ma.getMail(), new AccountAuthCallback(this, ma))) {
					switchAccount(ma);
				}
			} else {

				switchAccount(ma);
			}
		}

	}

	final void switchAccount(MailAccount ma) {
		// A null account shows an error toast and does nothing.
		if (ma == null) {
			DialogUtils.showToast("切换账户异常，请您稍后。");
			return;
		}
		currentAccountMail = MailAccountService.getInstance().getCurrentMail();
		NetworkUtils.logDebug(true, "MainActivity changeAccountInner mail="
				+ MailAccountService.getInstance().getCurrentMail());
		NetworkUtils.logDebug(true, "MainActivity changeAccountInner curAccount="
				+ currentAccountMail);
		NetworkUtils.logDebug(true, "MainActivity changeAccountInner ma.getMail()="
				+ ma.getMail());
		// Switching to the account that is already current is a no-op. The current mail is re-read
		// from the service first, so the comparison uses the service's value, not a stale field.
		if (!ma.getMail().equals(currentAccountMail)) {
			WoMailApplication
					.getDefaultPreferences()
					.edit()
					.putString("mailFirst", MailUtil.getMailFirst(ma.getMail()))
					.apply();

			currentAccountMail = ma.getMail();
			NetworkUtils.logDebug(true, "changeAccountInner curAccount="
					+ currentAccountMail);
			resolvedPhone = "";
			// For mails with this suffix, the phone is resolved through NickNamePhoneListener. If
			// a phone comes back right away, message 32 carries it in a "phone" bundle. With a
			// delay of 0, it is queued and handled after this method returns.
			if (currentAccountMail.contains("@wo.cn")) {
				resolvedPhone = MailAccountService.getInstance().resolvePhone(
						currentAccountMail,new NickNamePhoneListener(MainActivity.this));
			
				NetworkUtils.logDebug(true, "handle123 nResiverPhone phoneNative="
						+resolvedPhone);
				if (!TextUtils.isEmpty(resolvedPhone)) {
					Message msg = uiHandler.obtainMessage();
					msg.what = 32;
					Bundle b1 = new Bundle();
					b1.putString("phone", resolvedPhone);
					msg.setData(b1);
					uiHandler.sendMessageDelayed(msg, 0);
				}
			}
			
			MailAccountService.getInstance().setCurrentFolder("INBOX");
			// Status 4 accounts are re-added with their password, and all others by uuid. The
			// folder is reset to INBOX first, so the new account opens on its inbox.
			if (ma.getStatus() == 4) {
				MailAccountService.getInstance().addAccount(ma.getMail(),
						ma.getPass(), true, false, null);
			} else {
				MailAccountService.getInstance().addUuidAccount(ma.getMail(),
						ma.getUuid(), true, false);
			}

			WoMailApplication.getDefaultPreferences().edit()
					.putInt("KEY_MAIL_READ_STATE", 1).apply();
		}
	}

	/*
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The two switches are independent. requestCode 1 goes to quick login, and resultCode 99
		// from any request reloads the pocket fragment's free-flow status and re-runs
		// FreeflowManager's start check.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case quickLoginRequestCode:
			quickLoginAuth.handleResult(resultCode, data);
			break;
		default:
			break;
		}

		switch (resultCode) {
		case 99:
			if (currentFragment != null
					&& currentFragment instanceof MainPagePocketFragment) {
				((MainPagePocketFragment) currentFragment)
						.loadFreeFlowStatus();
			}
			FreeflowManager.getInstance().onAppStart();
			break;
		default:
			break;
		}
	}

	/**
	 * When the application has no current account, the core service is started and the "common"
	 * account database is opened.
	 */
	private void ensureUserMode() {
		if (!WoMailApplication.getInstance().hasCurrentAccount()) {
			Log.e(TAG, "the usermode is no user.....reInitUserMode....");
			startCoreService();

			WoMailApplication.getInstance().openAccountDatabase("common");

		}
	}

	/**
	 * The debug, request-factory and registry setup runs only when CoreService is not already
	 * running. DialogUtils is initialised with the application context either way.
	 */
	private void startCoreService() {
		if (!CoreService.isRunning()) {
			Config.setDebugEnabled(false);
			ApiRequestFactory.install();
			ServiceRegistry.init();
			Intent coreService = new Intent(this, CoreService.class);
			startService(coreService);
		}

		DialogUtils.init(getApplicationContext());
	}

	@Override
	public void onForwordToEmail(String subject, String msg,
			List<Vistor> receiver) {
		// Copies the subject, body and each visitor's email and name into a SimpleMailInfo and
		// sends it under task code 28673. A null receiver list gives a mail with no addresses.
		SimpleMailInfo mailInfo = new SimpleMailInfo();
		mailInfo.setMsg(msg);
		mailInfo.setSubject(subject);
		if (receiver != null) {
			for (int i = 0; i < receiver.size(); i++) {
				Vistor v = receiver.get(i);
				mailInfo.addAddress(v.getEmail(), v.getName());
			}
		}
		CoreEngine.getInstance()
				.getTaskSender()
				.send(28673, mailInfo);
	}

	@Override
	public void onPageStart(Class<?> activityClazz) {
		if (NewTaskActivity.class.equals(activityClazz)) {
			StatisticsHelper.switchPage(MainActivity.this, "pocket_task_new");

		} else if (TaskListActivity.class.equals(activityClazz)) {
			StatisticsHelper.switchPage(MainActivity.this, "pocket_task");

		}
	}

	@Override
	public void onPageEnd(Class<?> activityClazz) {
		if (NewTaskActivity.class.equals(activityClazz)) {
			StatisticsHelper.initUserTracking(MainActivity.this,
					"pocket_task_new");

		} else if (TaskListActivity.class.equals(activityClazz)) {
			StatisticsHelper.initUserTracking(MainActivity.this, "pocket_task");
		}
	}

	@Override
	public void onEvent(MobclickCode event, String attr) {
		// Maps three task statistics codes to simple events with the given attribute. Any other
		// code is ignored.
		switch (event) {
		case CALCLE_ADDTASK:
			StatisticsHelper.recordSimpleEvent(MainActivity.this, "new_cancle",
					attr);
			break;
		case ORDER_ENDAT:
			StatisticsHelper.recordSimpleEvent(MainActivity.this, "deadline",
					attr);
			break;
		case ORDER_STARS:
			StatisticsHelper.recordSimpleEvent(MainActivity.this, "task_star",
					attr);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(MobclickCode event, HashMap<String, String> map,
			String attr) {
		// ADD_TASK records a fixed save event and ignores map and attr. The three count codes
		// forward map and attr under their own event names.
		switch (event) {
		case ADD_TASK:
			StatisticsHelper.recordSimpleEvent(MainActivity.this, "save",
					"代办-保存");
			break;
		case COUNT_TODAY:
			StatisticsHelper.recordEvent(this, "underway_num", map, attr);
			break;
		case COUNT_LATER:
			StatisticsHelper.recordEvent(this, "later_num", map, attr);
			break;
		case COUNT_DONE:
			StatisticsHelper.recordEvent(this, "completed_num", map, attr);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSettingsSaved() {

	}

	@Override
	public void onAccountNameChanged(String newName) {
		// Stores the new name as the current handle, then opens the settings screen with SettingID
		// 9.
		MailAccountService.getInstance().setCurrentHandle(newName);
		Intent intent = new Intent(this, MailSettingActivity.class);
		intent.putExtra("SettingID", 9);
		startActivity(intent);
	}

	@Override
	public void onSettingsCancelled() {

	}

	final void updateUnreadCount() {
		// The unread count is shown only for INBOX when it is above 0, and 100 or more is shown as
		// "...". For example, 7 shows "7" and 150 shows "...".
		if (MailAccountService.getInstance().getCurrentFolder()
				.equals("INBOX") && ScreenUtil.getUnreadCount() > 0) {
			unreadCountText.setVisibility(View.VISIBLE);
			String count = String.valueOf(ScreenUtil.getUnreadCount());

			if (ScreenUtil.getUnreadCount() >= 100) {
				unreadCountText.setText("...");
			} else {
				unreadCountText.setText(count);

			}

		} else {
			unreadCountText.setVisibility(View.GONE);

		}
	}

	final void refreshAccountBadges() {
		// Posted, so the adapters refresh after the current message, not inside it.
		uiHandler.post(new RefreshAdaptersRunnable(this));
	}

	private void startRefreshTimer() {
		// The task first runs after 10 ms and then every 500 ms on the Timer's own thread, until
		// onDestroy cancels it.
		refreshTimer = new Timer();
		PollTimerTask refreshTask = new PollTimerTask(this);
		refreshTimer.schedule(refreshTask, 10, 500);
	}

	/**
	 * @return the pendingFragmentIndex
	 */
	public int getPendingFragmentIndex() {
		return pendingFragmentIndex;
	}

	/**
	 * @param pendingFragmentIndex
	 *            the pendingFragmentIndex to set
	 */
	public void setPendingFragmentIndex(int pendingFragmentIndex) {
		this.pendingFragmentIndex = pendingFragmentIndex;
	}

	private void requestStartAnimation() {
		// Runs only when StartAnimationChecker says a check is due. The request is serialised with
		// Gson and posted as a text/plain body, and its reply goes to startAnimationHandler.
		if (StartAnimationChecker.needCheck(this)) {
			String url = ServerUrls.mailServerUrl + ServerUrls.appBootAdPath;
			CheckStartAnimationRequest request = new CheckStartAnimationRequest();
			request.setDeviceType("android");
			request.setVersion(VersionUtil.getVersionName(this));
			request.setChannel("tencent");
			Log.d("Test", request.toString() + "request");
			String data = new Gson().toJson(request);
			AsyncHttpClient cleint = new AsyncHttpClient();
			ByteArrayEntity entity = new ByteArrayEntity(data.getBytes());
			startAnimationHandler = new StartAnimationResponseHandler(this);
			cleint.post(context, url, entity, "text/plain", startAnimationHandler);
			// The boot advertisement is asked for with the same request; MainHandler opens it.
			CoreEngine.getInstance().getTaskSender().send(28173, request);
		}
	}

	/** 方法描述 ： 获取PushMail账户 */
	private String getPushMailAccount() {

		// Returns the first account in the push map's iteration order whose value is 1, or "" when
		// none is. handleIntentExtras compares the result with "" to decide whether to switch
		// accounts.
		String name = "";
		Map<String, Integer> map = WoMailApplication.getInstance()
				.getPushMailMap();

		for (String key : map.keySet()) {
			if (map.get(key) == 1) {
				name = key;

				return name;
			}
		}

		return name;
	}
}
