/*
 * Builds the settings page: the account list and rows for sync frequency, push, signature,
 * blacklist, quick reply, gesture password, cache, free-flow, feedback and version check. onCreate
 * registers the fragment under "SettingFragment" and creates the version handler. onCreateView
 * inflates the layout and wires the views before it fills in the sync-frequency label. onResume
 * adds versionHandler and syncHandler to ActivityStateRegistry, reloads the accounts and refreshes
 * the status labels; onPause removes both handlers. Clicks are ignored while the "isPushPage"
 * preference is true, and onResume resets it to false.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.business.data.mail.FrequentModel;
import com.jalnovia.mail.business.data.update.CheckUpdateRequestModel;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.account.NotificationSwitches;
import com.jalnovia.mail.ui.mainpage.adapter.MailAccountAdapter;
import com.jalnovia.mail.ui.mainpage.d.PageActionListener;
import com.jalnovia.mail.ui.mainpage.activity.CollectionManagerActivity;
import com.jalnovia.mail.ui.mainpage.activity.EditSignatureActivity;
import com.jalnovia.mail.ui.mainpage.activity.QuickReplyListActivity;
import com.jalnovia.mail.ui.mainpage.activity.gesture.SettingGesturePasswordOnActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.CacheManager;
import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.jalnovia.mail.ui.mainpage.view.NoScrollListview;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.service.MailService;
import com.umeng.fb.FeedbackAgent;
import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.net.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */
public class SettingFragment extends RefreshableFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The same activity as context, captured in onCreate; the list dialog, account saving and poll
     * rescheduling use it.
     */
    private Activity activity;
    private View rootView;
    private NoScrollListview accountListView;
    private TextView addAccountText;
    private MailAccountAdapter accountAdapter;
    private TextView versionText;
    private ImageView signatureToggle;
    private RelativeLayout pushLayout;
    /**
     * Visible, with the not-set text, only when the "isOpen" preference is false; onResume decides
     * this each time.
     */
    TextView pushStatusText;
    private RelativeLayout signatureLayout;
    private ImageView signatureToggleImage;
    private RelativeLayout quickReplyLayout;
    private RelativeLayout blackListLayout;
    /**
     * Holds the title of whichever interval model initFrequent marked as checked.
     */
    TextView frequentContent;
    private PageActionListener mainPage;
    Context context;
    /**
     * Filled by reloadAccounts and walked by setAutoCheckInterval; it stays null until the first
     * reload.
     */
    List<MailAccount> accounts;
    FeedbackAgent feedbackAgent;
    /**
     * Added to ActivityStateRegistry.updateHandlers in onResume and removed in onPause.
     */
    private VersionCheckHandler versionHandler;
    private LinearLayout freeflowLayout;
    private TextView freeflowPhoneText;
    private RelativeLayout frequentLayout;
    private RelativeLayout safeSettingLayout;
    private TextView gesturePasswordText;
    private TextView signatureText;
    private RelativeLayout collectionManagerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy removes this registration under the same key.
        register("SettingFragment", this);
        context = getActivity();
        activity = getActivity();
        // The hosting activity must implement PageActionListener, or this cast throws
        // ClassCastException.
        mainPage = (PageActionListener) getActivity();
        // Built here on the main thread, so the implicit no-argument Handler constructor binds it
        // to that thread's Looper.
        versionHandler = new VersionCheckHandler(getActivity());
        feedbackAgent = new FeedbackAgent(getActivity());
        feedbackAgent.sync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container supplies layout params for the layout's
        // root view.
        rootView = inflater.inflate(R.layout.pocket_setting_first_page,
                null);
        // initViews must run first, because initFrequent writes into frequentContent, which
        // initViews looks up.
        initViews();
        initActionBar();
        initFrequent();
        return rootView;
    }

    /**
     * Handles three message codes: 0 shows the shared loading dialog, 1 dismisses it, and 20036
     * reloads the account list. Other codes do nothing.
     */
    public class VersionCheckHandler extends Handler {
        private ProgressDialog progressDialog;

        public VersionCheckHandler(Context context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在为您检测版本...");
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    DialogUtils.showLoadingDialog(getActivity());
                    break;
                case 1:
                    DialogUtils.dismissDialog();
                    break;
                case 20036:
                    reloadAccounts();
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting "isPushPage" to false lets onClick and onItemClick act again, since both drop
        // input while the flag is true.
        WoMailApplication.getAppPreferences().edit().putBoolean("isPushPage", false).commit();
        // Both handlers stay registered only between onResume and onPause, and onPause removes the
        // same instances.
        ActivityStateRegistry.updateHandlers.addHandler(versionHandler);
        ActivityStateRegistry.loginHandlers.addHandler(syncHandler);
        // Reloads on each resume, which replaces both the list and its adapter.
        reloadAccounts();

        NotificationSwitches notificationSwicth = new NotificationSwitches(getActivity());
        // The signatureText label follows the sound switch: it is hidden when sound is enabled and
        // otherwise shows the not-set string.
        if (notificationSwicth.isSoundEnabled()) {
            signatureText.setVisibility(View.GONE);
        } else {
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(getResources().getString(R.string.pocket_no_setting));
        }
        // "isOpen" counts as true when it is absent, so the push label stays hidden until the
        // preference is stored as false.
        if (WoMailApplication.getAppPreferences().getBoolean("isOpen", true)) {
            pushStatusText.setVisibility(View.GONE);
        } else {
            pushStatusText.setVisibility(View.VISIBLE);
            pushStatusText.setText(getResources().getString(R.string.pocket_no_setting));
        }
        // 判断手势密码是否开启
        if (SharedPreferencesHelper.getBoolean2(context, "gesture_password",
                "gesture_password_on")) {
            // An enabled gesture password hides the label; otherwise the label shows the not-open
            // string.
            gesturePasswordText.setVisibility(View.GONE);
        } else {
            gesturePasswordText.setVisibility(View.VISIBLE);
            gesturePasswordText.setText(getResources().getString(R.string.pocket_no_open));
        }

        // onPause passes the same page name, "pocket_setting", to StatisticsHelper.
        StatisticsHelper.switchPage(getActivity(), "pocket_setting");
        // Re-evaluated on each resume, because initViews starts the free-flow entry hidden.
        refreshFreeflow();
    }

    @Override
    public void onPause() {
        ActivityStateRegistry.updateHandlers.removeHandler(versionHandler);
        ActivityStateRegistry.loginHandlers.removeHandler(syncHandler);
        StatisticsHelper.initUserTracking(getActivity(), "pocket_setting");
        super.onPause();
    }

    /**
     * Sets up the action bar inside the inflated layout. The left button is visible and uses
     * SettingFirstClickListener. The right button gets SettingSecondClickListener but is hidden.
     * The title reads "设置" in black.
     */
    private void initActionBar() {

        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_action_bar);
        ImageView llBack = (ImageView) rootView.findViewById(R.id.iv_left_button);
        llBack.setImageDrawable(getResources().getDrawable(
                com.jalnovia.task.R.drawable.setting_left_icon));
        llBack.setOnClickListener(new SettingFirstClickListener(this));

        TextView txtTitle = (TextView) rootView.findViewById(R.id.tv_title);
        ImageView llEdit = (ImageView) rootView.findViewById(R.id.iv_right_button);

        llEdit.setImageDrawable(getResources().getDrawable(
                R.drawable.setting_right_icon));
        llEdit.setOnClickListener(new SettingSecondClickListener(this));
        llEdit.setVisibility(View.GONE);
        llBack.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText("设置");
        txtTitle.setTextColor(getResources().getColor(com.melletix.k9.R.color.black));

    }

    /**
     * Looks up every view this fragment later updates and routes most row clicks to this
     * fragment's onClick. It needs rootView to be inflated already, and it must run before
     * initFrequent and onResume touch these views.
     */
    private void initViews() {
        signatureText = (TextView) rootView.findViewById(R.id.tv_signature);
        accountListView = (NoScrollListview) rootView
                .findViewById(R.id.pocket_page_setting_add_account);
        accountListView.setOnItemClickListener(this);
        addAccountText = (TextView) rootView
                .findViewById(R.id.pocket_setting_first_page_add_new_account);
        // signatureToggle and signatureToggleImage are found by the same id, so both fields point
        // to one view, and that view's click listener is set twice with the same target.
        signatureToggle = (ImageView) rootView
                .findViewById(R.id.iv_pocket_mid_toggle_signature);
        versionText = (TextView) rootView
                .findViewById(R.id.tv_setting_page_version_number);
        // The version label is "沃邮箱" followed by the application's version name.
        versionText.setText("沃邮箱" + WoMailApplication.getInstance().getVersionName());

        rootView.findViewById(R.id.pocket_page_update_checked).setOnClickListener(this);
        rootView.findViewById(R.id.pocket_page_user_tick).setOnClickListener(this);
        signatureToggle.setOnClickListener(this);
        addAccountText.setOnClickListener(this);
        pushLayout = (RelativeLayout) rootView.findViewById(R.id.pocket_view_push);
        pushLayout.setOnClickListener(this);
        pushStatusText = (TextView) rootView.findViewById(R.id.tv_mail_push_content);
        signatureLayout = (RelativeLayout) rootView.findViewById(R.id.pocket_view_bot);
        signatureLayout.setOnClickListener(this);
        signatureToggleImage = (ImageView) rootView.findViewById(R.id.iv_pocket_mid_toggle_signature);
        signatureToggleImage.setOnClickListener(this);

        blackListLayout = (RelativeLayout) rootView.findViewById(R.id.pocket_view_black_list);
        quickReplyLayout = (RelativeLayout) rootView.findViewById(R.id.pocket_view_reply);
        blackListLayout.setOnClickListener(this);
        quickReplyLayout.setOnClickListener(this);
        // 安全设置
        safeSettingLayout = (RelativeLayout) rootView.findViewById(R.id.pocket_view_safe_setting);
        safeSettingLayout.setOnClickListener(this);
        gesturePasswordText = (TextView) rootView.findViewById(R.id.tv_setting_gesture_password_on);
        cacheLayout = (RelativeLayout) rootView.findViewById(R.id.pocket_view_clean_cache);
        cacheLayout.setOnClickListener(this);
        cacheSizeText = (TextView) rootView.findViewById(R.id.tv_setting_cache_size);
        // This must follow the cacheSizeText lookup, because updateCacheSize writes into that
        // field.
        updateCacheSize();
        frequentLayout = (RelativeLayout) rootView.findViewById(R.id.pocket_view_frequent);
        frequentContent = (TextView) rootView.findViewById(R.id.tv_mail_frequent_content);
        frequentLayout.setOnClickListener(this);
        freeflowLayout = (LinearLayout) rootView.findViewById(R.id.pocket_view_freeflow);
        freeflowPhoneText = (TextView) rootView.findViewById(R.id.tv_setting_freeflow_phone);
        freeflowLayout.setOnClickListener(this);
        // Stays hidden until refreshFreeflow gets a status other than 404 for the cached phone.
        freeflowLayout.setVisibility(View.GONE);
        collectionManagerLayout = (RelativeLayout) rootView.findViewById(R.id.pocket_view_collection_manager);
        collectionManagerLayout.setOnClickListener(this);
    }

    // 根据免流状态显示或隐藏免流入口
    private void refreshFreeflow() {
        // An empty cached phone leaves the entry's visibility unchanged: hidden from initViews,
        // unless an earlier resume showed it.
        String currentMail = MailAccountService.getInstance().getUserCachePhone();
        if (!TextUtils.isEmpty(currentMail)) {
            int status = FreeflowManager.getInstance()
                    .getAccountStatus(currentMail);

            // Any status except 404 shows the entry together with the phone; 404 hides it.
            if (status != 404) {
                freeflowLayout.setVisibility(View.VISIBLE);
                freeflowPhoneText.setText(currentMail);
            } else {
                freeflowLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped while "isPushPage" is true.
        if (!WoMailApplication.getAppPreferences().getBoolean("isPushPage", false)) {// 推送界面不可点击

            switch (v.getId()) {
                // The signature row and its toggle icon both open the signature editor.
                case R.id.pocket_view_bot:
                    openSignatureEditor();
                    break;
                case R.id.iv_pocket_mid_toggle_signature:
                    openSignatureEditor();
                    break;
                case R.id.pocket_view_push:// 推送
                    // The push row hands control to the host's onFinish instead of starting an
                    // activity here.
                    mainPage.onFinish();
                    break;
                case R.id.pocket_view_black_list:
                    // The blacklist and proxy-sync rows open the same CollectionManagerActivity,
                    // and the "type" extra ("blackList" or "collectionManager") tells them apart.
                    Intent blacklistIntent = new Intent(getActivity(), CollectionManagerActivity.class);
                    blacklistIntent.putExtra("type", "blackList");
                    startActivity(blacklistIntent);
                    StatisticsHelper.recordSimpleEvent(getActivity(), "blacklist",
                            "设置-黑名单");
                    break;
                case R.id.pocket_view_reply:
                    startActivity(new Intent(getActivity(),
                            QuickReplyListActivity.class));
                    StatisticsHelper.recordSimpleEvent(getActivity(), "flash_rep",
                            "设置-闪电回复");
                    break;

                case R.id.pocket_view_safe_setting:
                    openSafeSetting();
                    break;
                case R.id.pocket_view_freeflow:// 免流
                    // Sends message 1799 with the device phone type to the login handlers, unless
                    // the cached phone's status equals FreeflowManager.STATUS_OFF. An empty phone
                    // sends nothing.
                    String accountUserName = MailAccountService.getInstance().getUserCachePhone();
                    if (!TextUtils.isEmpty(accountUserName)) {
                        int status = FreeflowManager.getInstance().getAccountStatus(accountUserName);

                        if (status != FreeflowManager.STATUS_OFF) {
                            ActivityStateRegistry.loginHandlers.sendMessage(1799,
                                    DeviceInfo.getPhoneType());
                        }
                    }
                    break;
                case R.id.pocket_view_clean_cache:// 清除缓存
                    // Dismisses any shared dialog first. The confirm dialog's buttons then go to
                    // SettingDialogConfirmListener and SettingDialogDismissListener.
                    DialogUtils.dismissDialog();
                    DialogUtils.showConfirmDialog(context, getResources().getString(R.string.are_you_sure_clean_cache), null,
                            new SettingDialogConfirmListener(this),
                            new SettingDialogDismissListener(this), getResources()
                                    .getString(R.string.confirm), getResources()
                                    .getString(R.string.cancel), false);
                    break;
                case R.id.pocket_page_update_checked://版本检测 
                    // The request carries a fixed source string, the current version name and the
                    // number 2. It is sent as task 28168 through CoreEngine's task sender, and no
                    // reply is read in this method.
                    CheckUpdateRequestModel request = new CheckUpdateRequestModel("tencent", WoMailApplication.getInstance()
                            .getVersionName(), 2);
                    CoreEngine.getInstance().getTaskSender().send(28168, request);
                    break;
                case R.id.pocket_page_user_tick:
                    NetworkUtils.logDebug(true, "SettingFragment pocket_user_tick  用户反馈");
                    com.jalnovia.mail.ui.sendmail.SendMailActivity.startFeedback(getActivity());
                    // Applied right after the feedback screen starts: the from-bottom enter
                    // animation plays, and 0 means no exit animation for this page.
                    getActivity().overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
                    break;
                case R.id.pocket_view_frequent:
                    showFrequentDialog();
                    break;
                case R.id.pocket_setting_first_page_add_new_account:
                    // Adding an account is left to the host through onStop2.
                    mainPage.onStop2();
                    StatisticsHelper.recordSimpleEvent(getActivity(), "add_account",
                            "点击添加邮箱账户");
                    break;
                case R.id.pocket_view_collection_manager:
                    Intent proxySyncIntent = new Intent(getActivity(), CollectionManagerActivity.class);
                    proxySyncIntent.putExtra("type", "collectionManager");
                    startActivity(proxySyncIntent);
                    StatisticsHelper.recordSimpleEvent(getActivity(), "proxy_sync",
                            "设置-代收同步");
                    break;
            }
        }
    }

    private void openSignatureEditor() {

        Intent intent = new Intent(getActivity(), EditSignatureActivity.class);
        startActivity(intent);
    }

    // 重新载入账户信息
    private void reloadAccounts() {
        // Empties the old list that the previous adapter was built on, then fetches the service's
        // list and binds a new adapter. onResume, refresh and VersionCheckHandler code 20036 all
        // call this.
        if (accounts != null) {
            accounts.clear();
        }
        accounts = MailAccountService.getInstance().getAccountList();
        // 重新设置Account
        accountAdapter = new MailAccountAdapter(accounts, getActivity());
        accountListView.setAdapter(accountAdapter);
    }

    @Override
    public void refresh() {
        reloadAccounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        unregister("SettingFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!WoMailApplication.getAppPreferences().getBoolean("isPushPage", false)) {// 推送界面不可点击
            // The tapped row's MailAccount is made current by its uuid before the host's setData
            // is called.
            MailAccount mailAccount = (MailAccount) accountListView.getItemAtPosition(position);
            String uuid = mailAccount.getUuid();
            MailAccountService.getInstance().setCurrentHandle(uuid);
            mainPage.setData();
            StatisticsHelper.recordSimpleEvent(getActivity(), "setting",
                    "点击邮箱设置图标");
        }

    }

    /**
     * initFrequent builds this in the same order as the *_INDEX constants: never, 10, 30 and 60
     * minutes.
     */
    private ArrayList<FrequentModel> frequentModels;
    /**
     * Interval values in minutes as stored on an account; INTERVAL_NEVER is the never-sync choice.
     */
    private final int INTERVAL_NEVER = -1;
    private final int INTERVAL_10_MINUTES = 10;
    private final int INTERVAL_30_MINUTES = 30;
    private final int INTERVAL_60_MINUTES = 60;
    /**
     * Positions of the four choices in frequentModels and in the dialog's label list.
     */
    private final int INTERVAL_OFF_INDEX = 0;
    private final int INTERVAL_10_INDEX = 1;
    private final int INTERVAL_30_INDEX = 2;
    private final int INTERVAL_60_INDEX = 3;
    private final int DEFAULT_INTERVAL_INDEX = INTERVAL_30_INDEX;
    /**
     * Set by initFrequent to the position of the account's current interval; it starts at the
     * 30-minute position.
     */
    private int intervalIndex = DEFAULT_INTERVAL_INDEX;
    /**
     * Created as a field initializer, so it already exists when onResume adds it to
     * ActivityStateRegistry.loginHandlers.
     */
    Handler syncHandler = new SettingFragmentHandler(this);

    /**
     * Reads the current account's interval, marks the matching model as checked and copies that
     * model's title into frequentContent. For example, 30 gives intervalIndex 2 and the 30-minute
     * title, while an unlisted value such as 15 falls to default and shows the never title. With
     * no current mail nothing changes. A non-empty mail must resolve through findAccount, or the
     * interval read throws.
     */
    private void initFrequent() {
        String currentMail = MailAccountService.getInstance().getCurrentMail();
        if (!TextUtils.isEmpty(currentMail)) {
            int interval = MailAccountService.getInstance()
                    .findAccount(currentMail).getAutomaticCheckIntervalMinutes();
            FrequentModel neverModel = new FrequentModel(getResources().getString(R.string.pocket_settging_asynchronous_never), INTERVAL_NEVER, false);
            FrequentModel tenMinutesModel = new FrequentModel(getResources().getString(R.string.pocket_settging_asynchronous_10_minutes), INTERVAL_10_MINUTES, false);
            FrequentModel thirtyMinutesModel = new FrequentModel(getResources().getString(R.string.pocket_settging_asynchronous_30_minutes), INTERVAL_30_MINUTES, false);
            FrequentModel hoursModel = new FrequentModel(getResources().getString(R.string.pocket_settging_asynchronous_60_minutes), INTERVAL_60_MINUTES, false);

            // 设置默认选中
            switch (interval) {
                case INTERVAL_NEVER:
                    intervalIndex = INTERVAL_OFF_INDEX;
                    neverModel.setChecked(true);
                    break;
                case INTERVAL_10_MINUTES:
                    intervalIndex = INTERVAL_10_INDEX;
                    tenMinutesModel.setChecked(true);
                    break;
                case INTERVAL_30_MINUTES:
                    intervalIndex = INTERVAL_30_INDEX;
                    thirtyMinutesModel.setChecked(true);
                    break;
                case INTERVAL_60_MINUTES:
                    intervalIndex = INTERVAL_60_INDEX;
                    hoursModel.setChecked(true);
                    break;
                default:
                    intervalIndex = INTERVAL_OFF_INDEX;
                    neverModel.setChecked(true);
                    break;
            }

            frequentModels = new ArrayList<FrequentModel>();
            frequentModels.add(neverModel);
            frequentModels.add(tenMinutesModel);
            frequentModels.add(thirtyMinutesModel);
            frequentModels.add(hoursModel);
            // The switch checks exactly one model, so the loop always stops at that position after
            // setting the label.
            for (int i = 0; i < frequentModels.size(); i++) {
                if (frequentModels.get(i).isChecked()) {
                    frequentContent.setText(frequentModels.get(i).getTitle());
                    return;
                }
            }
        }
    }

    /**
     * Opens a single-choice list of the four intervals, with the current one preselected by its
     * label. SettingTimeItemClickListener handles the choice and receives the same label list.
     */
    private void showFrequentDialog() {
        List<String> list = new ArrayList<String>();
        list.add("关");
        list.add("10分钟");
        list.add("30分钟");
        list.add("1小时");
        String currentMail = MailAccountService.getInstance().getCurrentMail();
        int interval = MailAccountService.getInstance()
                .findAccount(currentMail).getAutomaticCheckIntervalMinutes();
        // Starts as "关", so any interval that no case below matches preselects that label.
        String checked = "关";
        switch (interval) {
            case INTERVAL_OFF_INDEX:
                checked = "关";
                break;
            case INTERVAL_10_MINUTES:
                checked = "10分钟";
                break;
            case INTERVAL_30_MINUTES:
                checked = "30分钟";
                break;
            case INTERVAL_60_MINUTES:
                checked = "1小时";
                break;

        }
        ListDialogUtils.showListDialog(activity, "自动同步", list, new SettingTimeItemClickListener(this, list),
                checked, 0);

    }

    // 为所有账户设置自动同步间隔，有变化时重新安排轮询
    final void setAutoCheckInterval(int checkInterval) {
        // Counts only accounts whose setter returned true. For example, if three accounts are
        // walked and two return true, there are two saves and one reschedule.
        int changed = 0;
        // A null or empty list, as before the first reload, does nothing.
        if (accounts != null && accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                String uuid = accounts.get(i).getUuid();
                // Accounts the service cannot find by uuid are skipped.
                Account account = MailAccountService.getInstance().getAccountByUuid(uuid);
                if (account != null && account.setAutomaticCheckIntervalMinutes(checkInterval)) {
                    account.save(Preferences.getPreferences(activity));
                    ++changed;
                }
            }

            if (changed > 0) {
                // Poll rescheduling runs once after the loop, not once per changed account.
                MailService.actionReschedulePoll(activity, null);
            }
        }
    }

    /**
     * Declared here but assigned in initViews, which runs before any click on these views.
     */
    private RelativeLayout cacheLayout;
    private TextView cacheSizeText;

    private void openSafeSetting() {
        Intent intent = new Intent(getActivity(),
                SettingGesturePasswordOnActivity.class);
        startActivity(intent);
    }

    /**
     * Any exception while computing the cache size is printed, and the label keeps its previous
     * text.
     */
    final void updateCacheSize() {
        try {
            cacheSizeText.setText(CacheManager.getCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
