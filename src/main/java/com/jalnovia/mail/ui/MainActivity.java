/*
 * The main mail screen: an activity that holds a sliding drawer with a menu fragment, a content
 * area with a message-list fragment, and a custom action bar whose layout switches between the
 * normal bar and a search bar. onCreate turns the launching intent into an account and a
 * LocalSearch through handleIntent, and only if that succeeds does it build the drawer and action
 * bar, load the menu and start the background startup work. Menu picks, refresh broadcasts and
 * sync callbacks come back through the listener interfaces and static helpers and end in
 * navigateTo, showMessageList or refreshData, which rebuild the menu or content fragment. The
 * fields account, search, folderTitle, searchMode and inSearchResults are shared state read by the
 * click, search and back-key handlers.
 */
package com.jalnovia.mail.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.open.statistics.MobclickAgent;

import com.jalnovia.android.R;
import com.jalnovia.mail.data.bean.AdInfoDBOperation;
import com.jalnovia.mail.data.bean.AppInfoDBOperation;
import com.jalnovia.mail.data.bean.User;
import com.jalnovia.mail.ui.app.AppActivity;
import com.jalnovia.mail.ui.contact.ContactShowActivity;
import com.jalnovia.mail.ui.view.CustomPopupWindow;
import com.jalnovia.mail.util.VersionUtil;
import com.melletix.k9.K9;
import com.jalnovia.mail.wo.activity.MessageCompose;
import com.melletix.k9.activity.MessageReference;
import com.jalnovia.mail.wo.activity.setup.AccountSetupBasics;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.search.LocalSearch;
import com.melletix.k9.search.SearchSpecification;
import com.melletix.k9.search.SearchSpecification.SearchCondition;
import com.jalnovia.uid.sdk.auth.UIDQuickLoginAuth;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.MenuDrawer.Type;

import unnamed.MessageListListener;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.local.LocalStore;
import unnamed.SpecialFolder;
import com.melletix.k9.search.SearchSpecification.Attribute;
import com.melletix.k9.search.SearchSpecification.Searchfield;
import com.jalnovia.mail.util.ContactSyncUtil;
import unnamed.MainHandler;
import unnamed.RefreshDataTask;
import unnamed.MainSyncListener;
import unnamed.ContactsUploadTask;
import unnamed.StartupTask;
import unnamed.WoPushStartTask;
import unnamed.BindClientIdTask;
import unnamed.ContactsDbTask;
import unnamed.SearchEditTouchListener;
import unnamed.SearchPopupListener;
import unnamed.MenuNavigateTask;
import unnamed.WoMailCallback;
import unnamed.RefreshDataReceiver;
import unnamed.TitleController;
import unnamed.NickNameUpdater;
import unnamed.SyncManager;
import unnamed.SyncListener;
import unnamed.MenuFragment;
import unnamed.MorePopupMenu;
import unnamed.StartupCheck;
import com.jalnovia.mail.util.DialogUtil;
import com.jalnovia.mail.util.ToastUtil;
import com.jalnovia.mail.util.AppUtil;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import unnamed.MenuListener;
import unnamed.MessageListFragment;

/**
 * 主页面
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements MessageListListener,
        OnBackStackChangedListener, View.OnClickListener,
        NickNameUpdater, MenuListener {

    // ActionBar显示模式
    private static final int MODE_NORMAL = 0;

    /**
     * Display modes read by setupActionBar's switch; each mode other than MODE_NORMAL hides or
     * blanks the more button and changes the new-mail button or the title's click handling.
     */
    private static final int MODE_MESSAGE_LIST = 1;

    private static final int MODE_SEARCH = 2;

    private static final int MODE_REFRESH = 3;

    private static final int MODE_CONTACT = 4;

    /**
     * Set to this activity in onCreate and used for the utility calls, preferences and activity
     * starts below.
     */
    private Context context;
    private MenuFragment menuFragment;//菜单

    private MessageListFragment messageListFragment;

    /**
     * The current LocalSearch: set by handleIntent, replaced by searchFor and handed out through
     * getLocalSearch.
     */
    private LocalSearch search;

    /**
     * Filled from the "no_threading" extra and set to true by searchFor; showMessageList asks for
     * a threaded list only when this is false, and the back key uses it to tell whether a search
     * result list is showing.
     */
    private boolean threadingEnabled = false;
    private TitleController titleController;
    public MenuDrawer menuDrawer;

    /**
     * Holds the id of the first showFragment commit that returned a non-negative id; later commits
     * do not overwrite it.
     */
    private int transactionId = -1;

    /**
     * Recomputed by handleIntent and refreshData: true when the search covers exactly one account,
     * or when it covers all accounts and exactly one is configured.
     */
    private boolean singleAccount;
    private Account account;
    private Account defaultAccount;
    /**
     * True while the action bar shows the search layout; the more and search buttons set it only
     * when it is false, and the back key resets it.
     */
    private boolean searchMode = false;
    private ActionBar actionBar;

    private ImageButton drawerButton;

    private TextView titleView;

    private RelativeLayout titleClickArea;

    ImageView homeIcon;

    private ImageView  titleIcon;
    private EditText searchEdit;
    /**
     * Static reference set in onCreate; onDestroy clears it only if it still points to this
     * instance, so a newer instance is not cleared by an older one being destroyed.
     */
    public static MainActivity instance;
    private RefreshDataReceiver refreshReceiver;
    private MorePopupMenu moreMenu;
    /**
     * Starts empty, so the first folder passed to showMessageList counts as a title change and the
     * list fragment gets built.
     */
    private String folderTitle = "";

    private HashMap<String, String> searchParams;
    private Fragment currentFragment;
    private ContactShowActivity contactShowActivity;
    private AppActivity appActivity;
    //判断第一次启动程序
    private static boolean firstLaunch = true;

    Boolean searchFlag = false;
    /**
     * Created lazily by showSearchPopup and then reused for later searches.
     */
    public CustomPopupWindow searchPopup = null;
    /**
     * Bound to this activity; it runs the delayed startup and menu navigation tasks and is also
     * handed to the version check.
     */
    private Handler handler = new MainHandler(this);
    /**
     * Set by showThread; while true, the home icon and back key pop the thread view off the back
     * stack instead of toggling the drawer.
     */
    private boolean inSearchResults = false;
    /**
     * Request code given to the quick-login helper and matched in onActivityResult; it is final so
     * it can be used as a switch case label.
     */
    private final int loginRequestCode = 1;
    private MessageReference messageReference;//客户端筛选消息的依据用的
    /**
     * Built when the field is initialised, with this activity and the request code whose result
     * onActivityResult routes back to it.
     */
    private UIDQuickLoginAuth quickLoginAuth = new UIDQuickLoginAuth(this, loginRequestCode);
    /**
     * Time of the last back press that showed the exit hint; exitApp compares the next press
     * against it.
     */
    private long lastBackPressTime = 0;

    /**
     * The static helpers below take the activity as an argument and either return one of its
     * private fields or forward to a private method.
     */
    public static Context getContext(MainActivity activity) {
        return activity.context;
    }

    /**
     * The mode is the menu index that navigateTo switches on, from 0 for the message list to 4 for
     * settings.
     */
    public static void openFolderFromMenu(MainActivity activity, int mode, LocalSearch search, boolean threading) {
        activity.navigateTo(mode, search, threading);
    }

    /**
     * invalidate is passed as showMessageList's nomove flag and force as its isRefresh flag.
     */
    public static void showFolder(MainActivity activity, int mode, LocalSearch search, boolean threading, boolean invalidate, boolean force) {
        activity.showMessageList(mode, search, threading, invalidate, force);
    }

    public static void loadMenuFragment(MainActivity activity, boolean force) {
        activity.loadMenu(force);
    }

    public static LocalSearch getLocalSearch(MainActivity activity) {
        return activity.search;
    }

    public static boolean isThreadingEnabled(MainActivity activity) {
        return activity.threadingEnabled;
    }

    public static Account getAccount(MainActivity activity) {
        return activity.account;
    }

    public static Account getDefaultAccount(MainActivity activity) {
        return activity.defaultAccount;
    }

    public static void showSearchPopup(MainActivity activity){
        activity.showSearchPopup();
    }

    public static EditText getSearchEdit(MainActivity activity) {

        return activity.searchEdit;
    }

    public static void submitSearch(MainActivity activity) {
        activity.runSearch();
    }

    public static TitleController getTitleController(MainActivity activity) {
        return activity.titleController;
    }

    /**
     * Always adds the clear-top flag.
     */
    public static void startSearch(Context context, SearchSpecification searchSpecification,
                                   boolean noThreading, boolean newTask) {

        startSearchActivity(context, searchSpecification, noThreading, newTask, true);
    }

    public static void startSearchActivity(Context context, SearchSpecification searchSpecification,
                                           boolean noThreading, boolean newTask, boolean clearTop) {

        context.startActivity(createSearchIntent(context, searchSpecification, noThreading, newTask, clearTop));
    }

    @Override
    protected void onPause() {
        // Closes any dialog still showing before the activity leaves the foreground.
        DialogUtil.dismiss();

        super.onPause();
    }

    /**
     * The "search" and "no_threading" extras are read back by handleIntent's last branch, which
     * runs when the action is neither VIEW nor "shortcut".
     */
    public static Intent createSearchIntent(Context context, SearchSpecification searchSpecification,
                                            boolean noThreading, boolean newTask, boolean clearTop) {

        Intent intent = new Intent(context, MainActivity.class);

        intent.putExtra("search", searchSpecification);
        intent.putExtra("no_threading", noThreading);

        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if(newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * The account must not be null, because its uuid is read right away; handleIntent uses the
     * "account" extra only when no search was found in the other extras.
     */
    public static Intent createShortcutIntent(Context context, Account account, boolean fromShortcut) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("account", account.getUuid());

        if (fromShortcut) {
            intent.putExtra("fromShortcut", true);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the system to hide the navigation bar for this window.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        context = this;
        instance = this;
        // The receiver is registered at once, before handleIntent can end the activity, and
        // onDestroy unregisters it in every case.
        refreshReceiver = new RefreshDataReceiver(this, null);
        registerRefreshReceiver();
        // The popup menu exists only when this setting is on; its search and scan views route
        // their clicks to onClick.
        if (ContactSyncUtil.getInstance().isMoreMenuEnabled(context)) {
            moreMenu = new MorePopupMenu(context);
            moreMenu.init();
            moreMenu.getSearchView().setOnClickListener(this);
            moreMenu.getScanView().setOnClickListener(this);
        }

        User user = ContactSyncUtil.getInstance().getUser(context);
        // Marks "<user>_0" as the active user; onDestroy resets the active user to an empty
        // string.
        ContactSyncUtil.setActiveUser(context, user.getUser()+"_0");
        K9.setCallback(new WoMailCallback(this));
        //检查版本信息
        VersionUtil versionUtil = new VersionUtil(context, handler, false);
        versionUtil.checkVersion();
        new StartupCheck(this, null).check();

        // is_init is cleared here and set to true again in onResume.
        ContactSyncUtil.putValue(context, "is_init", false);
        Boolean isUpLoad = context.getSharedPreferences("UpLoadOperation", Context.MODE_PRIVATE).getBoolean("HasUpLoad", false);
        // When HasUpLoad is not true, the current time is stored as LastTimeUpLoad and the
        // contacts upload starts on its own thread; this block does not set HasUpLoad itself.
        if(!isUpLoad){
            SharedPreferences sharedPreferences = context.getSharedPreferences("UpLoadOperation", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("LastTimeUpLoad", System.currentTimeMillis());
            editor.commit();
            new Thread(new ContactsUploadTask(this), "ContactsUpLoadOperation").start();
        }

        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.main_color));
        // The drawer overlays the content, and its menu is four fifths of the screen width, for
        // example 864 px on a 1080 px wide screen.
        menuDrawer = MenuDrawer.attach(this, Type.OVERLAY);
        menuDrawer.setMenuView(R.layout.main_menu_layout);
        menuDrawer.setContentView(R.layout.main_content_layout);
        menuDrawer.setMenuSize(AppUtil.getScreenWidth(context) * 4 / 5);
        //如果有处理权，则开始创建抽屉布局
        if (handleIntent(getIntent())) {
            menuDrawer.setSlideDrawable(R.drawable.ic_drawer);
            menuDrawer.setDrawerIndicatorEnabled(true);

            // 设置ActionBar组件
            updateActionBarView();
            // setupActionBar has to run after updateActionBarView, because it looks up its buttons
            // in the custom view that call just set.
            setupActionBar(actionBar.getCustomView(), MODE_NORMAL);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setIcon(context.getResources().getDrawable(R.drawable.ic_home_small));

            contactShowActivity = ContactShowActivity.getInstance(context);
            // The default account fills in when handleIntent left account null, for example when
            // all accounts are searched and several exist.
            defaultAccount = Preferences.getPreferences(this).getDefaultAccount();
            if (account == null) {
                account = defaultAccount;
            }
            // The menu is added rather than replaced on first load; it needs account set, because
            // loadMenu reads the account's email.
            loadMenu(false);
            SyncManager.getInstance(context).addListener(accountListener);
            // The startup task runs 500 ms after the post, on this activity's handler.
            handler.postDelayed(new StartupTask(this), 500);
            if (AppUtil.isNetworkConnected(context)) {
                new Thread(new WoPushStartTask(this), "WoPushStart").start();
                HashMap<String, Boolean> map = ContactSyncUtil.getInstance().getBindStates(context);

                // Binding is redone unless the bind-state map holds true for the default account's
                // user id; a missing entry or a false value starts the bind thread.
                boolean reBind = true;
                if (map.containsKey(defaultAccount.getUserId())) {
                    reBind = !map.get(defaultAccount.getUserId());
                }
                if (reBind) {
                    new Thread(new BindClientIdTask(this), "BindClientId").start();
                }
                appActivity = AppActivity.getInstance(context);
                // App and ad info are fetched for the current account when either local table is
                // empty.
                if (AppInfoDBOperation.instance(context).getAllAppInfo().size() == 0
                        || AdInfoDBOperation.instance(context).getAllAdInfo().size() == 0) {
                    appActivity.loadAppInfo(account.getUserId());
                    appActivity.loadAdInfo(account.getUserId());
                }
            }

            //初始化联系人
            if(firstLaunch){
                // firstLaunch is static, so the contacts database task runs once per process, not
                // once per activity instance.
                new Thread(new ContactsDbTask(this), "ContactsDbOperation").start();
                firstLaunch=false;
            }

        } else {
            finish();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Sets is_init to true when the activity resumes and it is still false.
        Boolean isInit = (Boolean)ContactSyncUtil.getValue(context,"is_init", false );
        if(!isInit){
            ContactSyncUtil.putValue(context,"is_init",true);
        }
    }
    /**
     * 设置ActionBar上组件的逻辑
     *
     * @param root ActionBar组件的根节点
     * @param mode ActionBar的显示模式，针对不同显示模式对组件做微调
     */
    private void setupActionBar(View root, int mode) {
        // Each call looks up the views in the given custom view again and rebinds titleView,
        // titleIcon, drawerButton and homeIcon to them, so these fields always point at the
        // current action bar layout.
        ImageButton btnNewMail = (ImageButton) root.findViewById(R.id.btn_new_mail);
        ImageButton moreMenu = (ImageButton) root.findViewById(R.id.btn_more);
        titleView = (TextView) root.findViewById(R.id.mail_main_action_bar_title);
        titleClickArea = (RelativeLayout) root.findViewById(R.id.mail_main_action_bar_title_click);
        titleIcon = (ImageView)root.findViewById(R.id.mail_main_action_bar_img);
        drawerButton = (ImageButton) root.findViewById(R.id.btn_drawer);
        titleClickArea.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        homeIcon = (ImageView) root.findViewById(R.id.img_home_icon);
        homeIcon.setOnClickListener(this);
        btnNewMail.setOnClickListener(this);
        moreMenu.setOnClickListener(this);

        switch (mode) {
            case MODE_NORMAL:
                break;
            case MODE_MESSAGE_LIST:
                moreMenu.setVisibility(View.GONE);
                btnNewMail.setImageResource(R.drawable.ic_action_refresh_dark);
                break;
            case MODE_REFRESH:
                moreMenu.setVisibility(View.INVISIBLE);
                btnNewMail.setImageResource(R.drawable.ic_action_refresh_dark);
                titleView.setOnClickListener(null);
                break;
            case MODE_SEARCH:
                moreMenu.setVisibility(View.INVISIBLE);
                btnNewMail.setVisibility(View.INVISIBLE);
                break;
            case MODE_CONTACT:
                moreMenu.setVisibility(View.INVISIBLE);
                btnNewMail.setVisibility(View.INVISIBLE);
                titleView.setOnClickListener(null);
            default:

                break;
        }
    }

    /**
     * Assigns searchEdit, which runSearch and searchFor read later, so the search bar must be set
     * up before a search is run; it also opens the suggestion popup right away.
     */
    private void setupSearchBar(View root) {
        Button searchButton = (Button) root.findViewById(R.id.action_bar_search_btn);
        searchEdit = (EditText) root.findViewById(R.id.action_bar_search_edit);
        showSearchPopup();
        searchEdit.setFocusable(true);
        searchEdit.setOnTouchListener(new SearchEditTouchListener(this));
        searchButton.setOnClickListener(this);
    }

    /**
     * The popup is shown at the top of the window at a y offset of 20, and its search listener is
     * set again on every call.
     */
    private  void showSearchPopup(){
        if (searchPopup == null ){
            searchPopup = new CustomPopupWindow(MainActivity.this);
        }
        searchPopup.showAtLocation(findViewById(R.id.action_bar_search_edit), Gravity.TOP,0,20);
        searchPopup.update();
        searchPopup.setSearchListener(new SearchPopupListener(this));
    }

    //消息中转站，画面负责接收并处理外部消息
    private boolean handleIntent(Intent intent) {
        boolean decodeSuccess = true;
        String action = intent.getAction();
        // A VIEW URI's path segments are read as account number, folder name and uid; the first
        // segment is compared with each available account's number, and when none matches,
        // messageReference stays unset.
        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            List<String> segmentList = intent.getData().getPathSegments();
            String accountUuid = segmentList.get(0);
            Collection<Account> accounts = Preferences.getPreferences(this).getAvailableAccounts();
            for (Account account : accounts) {
                if (String.valueOf(account.getAccountNumber()).equals(accountUuid)) {
                    messageReference = new MessageReference();
                    messageReference.accountUuid = account.getUuid();
                    messageReference.folderName = segmentList.get(1);
                    messageReference.uid = segmentList.get(2);
                    break;
                }
            }
        } else if ("shortcut".equals(action)) {
            // Only the "unified_inbox" and "all_messages" types set a search; any other type
            // leaves search null for the fallback below.
            String type = intent.getStringExtra("special_folder");

            if ("unified_inbox".equals(type)) {
                search = SpecialFolder.createUnifiedInbox(this).getSearch();
            } else if ("all_messages".equals(type)) {
                search = SpecialFolder.createAllMessages(this).getSearch();
            }
        } else {
            search = (LocalSearch) intent.getParcelableExtra("search");
            threadingEnabled = intent.getBooleanExtra("no_threading", false);
        }
        // The "message_reference" extra is used only when the VIEW branch did not already fill
        // messageReference.
        if (messageReference == null) {
            messageReference = (MessageReference) intent.getParcelableExtra("message_reference");
        }
        if (messageReference != null) {
            // A message reference always replaces any search found above with one for its account
            // and folder.
            search = new LocalSearch();
            search.addAccountUuid(messageReference.accountUuid);
            search.addAllowedFolder(messageReference.folderName);
        }

        if (search == null) {
            // Without an account extra, the search gets the single uuid "invalid", so it is not
            // treated as an all-accounts search and the availability check below decides.
            String accountUuid = intent.getStringExtra("account");
            String folderName = intent.getStringExtra("folder");
            search = new LocalSearch(folderName);

            if (accountUuid == null) {
                accountUuid = "invalid";
            }
            search.addAccountUuid(accountUuid);
            if (folderName != null) {
                search.addAllowedFolder(folderName);
            }
        }
        // Resolves `account` and `singleAccount` from the search. When all accounts are searched,
        // `account` is set only if exactly one account is configured; otherwise it keeps its
        // earlier value, which is null on first start. The method returns false only when a single
        // account was resolved and it is null or unavailable, and onCreate then skips all drawer,
        // action bar and startup work and finishes the activity.
        Preferences prefs = Preferences.getPreferences(getApplicationContext());
        String[] accountUuids = search.getAccountUuids();
        if (search.searchAllAccounts()) {
            Account[] accounts = prefs.getAccounts();
            singleAccount = (accounts.length == 1);
            if (singleAccount) {
                account = accounts[0];
            }
        } else {
            singleAccount = (accountUuids.length == 1);
            if (singleAccount) {
                account = prefs.getAccount(accountUuids[0]);
            }
        }
        decodeSuccess = true;
        if (singleAccount && (account == null || !account.isAvailable(this))) {
            Log.i("WoMail", "not opening MessageList of unavailable account");
            decodeSuccess = false;
        }
        return decodeSuccess;
    } //*****处理外部意图消息

    //***菜单切换动作
    private void loadMenu(boolean isFresh) {
        // Records the current account's email and builds a new menu fragment for it; isFresh picks
        // replace over add, so the first load adds and each later reload replaces the fragment in
        // the menu container.
        ContactSyncUtil.getInstance().setCurrentAccount(context, account.getEmail());
        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(this);
        menuFragment = MenuFragment.newInstance(this, account);
        if (!isFresh) {
            fm.beginTransaction().add(R.id.menu_layout, menuFragment).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.menu_layout, menuFragment).commitAllowingStateLoss();
        }
    }
    //***信息流处理
    private void showMessageList(int mailBoxId, LocalSearch search,
                                 boolean threadingBoolean, boolean nomove, boolean isRefresh) {
        // The title is the first folder name, with "INBOX" mapped to the in_box string, or the
        // starred_box string when the search names no folder; the fragment is rebuilt only when
        // the title changed or isRefresh is true.
        String oldTitle = folderTitle;
        List<String> sList = search.getFolderNames();

        if (sList.size() > 0) {
            folderTitle = sList.get(0);
            Log.e("", "初始化文件夹："+folderTitle);
            if("INBOX".equals(folderTitle.trim())){
                folderTitle = getResources().getString(R.string.in_box);
            }

        } else {
            folderTitle = getResources().getString(R.string.starred_box);
        }
        //刷新标题
        titleView.setText(folderTitle);
        // 显示正式列表
        if (!oldTitle.equals(folderTitle) || isRefresh) {
            FragmentManager fm = getSupportFragmentManager();
            fm.addOnBackStackChangedListener(this);
            // With no list fragment yet and nomove false, the new fragment is added; in every
            // other case it replaces whatever the content container holds, so navigateTo's nomove
            // true always replaces.
            boolean noChange = messageListFragment == null;
            if (noChange && !nomove) {
                messageListFragment = MessageListFragment.newInstance(context, search, false,
                        K9.isThreadedViewEnabled() && !threadingBoolean);
                fm.beginTransaction().add(R.id.content_layout, messageListFragment).commitAllowingStateLoss();
                currentFragment = messageListFragment;
            } else {
                messageListFragment = MessageListFragment.newInstance(context, search, false,K9.isThreadedViewEnabled() && !threadingBoolean);
                fm.beginTransaction().replace(R.id.content_layout, messageListFragment).commitAllowingStateLoss();
                currentFragment = messageListFragment;
            }
            // The new list fragment becomes the title controller that handles title clicks and
            // nickname updates.
            titleController= messageListFragment;
        }
    }
    //*****菜单事件响应开始-----------
    private void navigateTo(int id, LocalSearch search, boolean open) {
        // Index 0 leaves search mode, restores the normal action bar and shows the given folder;
        // indices 1 to 4 only start other screens, and index 4 passes the account uuid as "mUuid".
        Intent intent;
        switch (id) {
            case 0:
                searchMode = false;
                updateActionBarView();
                setupActionBar(actionBar.getCustomView(), MODE_NORMAL);
                showMessageList(0, search, false, true, false);
                break;
            case 1:
                intent = new Intent(context,ContactShowActivity.class);
                context.startActivity(intent);
                break;
            case 2:
                // Records an analytics event before opening the screen.
                MobclickAgent.onEvent(context, "44", "每日一看");
                intent = new Intent(context, NavigationNewsActivityFragment.class);
                context.startActivity(intent);
                break;
            case 3:
                MobclickAgent.onEvent(context, "42", "精彩一刻");
                intent = new Intent(context, AppActivity.class);
                context.startActivity(intent);
                break;
            case 4:
                intent = new Intent(context, SettingActivity.class);
                intent.putExtra("mUuid", account.getUuid());
                startActivity(intent);
                break;
            default:
                break;
        }
    }//*****菜单事件响应结束-------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                menuDrawer.toggleMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void composeMessage() {
        // New mail always uses the default account, not the account being shown; with no default
        // account, account setup opens.
        Account account = Preferences.getPreferences(this).getDefaultAccount();
        if (account != null) {
            MessageCompose.startCompose(this, account, 2);
        } else {
            openAccountSetup();
        }
    }

    private void openAccountSetup() {
        AccountSetupBasics.startSetup(this);
    }

    @Override
    public void onMenuSelected(int unreadCount,LocalSearch search, boolean allRead) {
        // 抽屉已打开或正在打开时先收起
        if (menuDrawer.getDrawerState() == 8
                || menuDrawer.getDrawerState() == 4) {
            // The drawer is closed first, and navigation is posted 300 ms later, so it runs after
            // the close has begun.
            menuDrawer.toggleMenu();
        }
        handler.postDelayed(new MenuNavigateTask(this, unreadCount, search), 300);
    }

    @Override
    public void updateCount(int i) {
    }

    @Override
    public void showThread(Account acc, String mMessageRe, long mThreadId) {
        // Builds a search for one thread of the given account, turns the home icon into a back
        // button, hides the drawer button and pushes the thread list onto the back stack so goBack
        // can pop it.
        inSearchResults = true;

        LocalSearch tmpSearch = new LocalSearch();
        tmpSearch.addAccountUuid(acc.getUuid());
        tmpSearch.addCondition(Searchfield.THREAD_ID, String.valueOf(mThreadId),
                Attribute.EQUALS);
        drawerButton.setClickable(false);

        drawerButton.setVisibility(View.GONE);
        homeIcon.setImageResource(R.drawable.btn_back);
        showFragment(MessageListFragment.newInstance(this, tmpSearch, true, false), true);
    }
    private void showFragment(MessageListFragment messageListFragment, boolean addToBackStack) {
        // The new fragment replaces the content and becomes messageListFragment even before the
        // commit runs.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_layout, messageListFragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        this.messageListFragment = messageListFragment;
        int trans = ft.commit();
        // commit returns the transaction's back stack id, which is negative when nothing was added
        // to the back stack.
        if (trans >= 0 && transactionId < 0) {
            transactionId = trans;
        }
    }

    @Override
    public void openMessage(String mMessageReference) {
    }

    @Override
    public void onReply(Message message) {
    }

    @Override
    public void onReplyAll(Message message) {
    }

    @Override
    public void onForward(Message message) {
    }

    @Override
    public void onResend(Message message) {
    }

    @Override
    public void setListTitle(String title) {
        // Sets the platform action bar title; the custom title view is not touched here.
        actionBar.setTitle(title);

    }

    @Override
    public void setListSubTitle(String message) {
    }

    @Override
    public void setListProgress(int progress) {
    }

    @Override
    public void onListRefreshed() {
    }

    @Override
    public void goBack() {
        FragmentManager fm = getSupportFragmentManager();
        Log.e("", "getBackStackEntryCount=="+fm.getBackStackEntryCount());
        // With an empty back stack nothing is popped and inSearchResults stays as it was.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
            inSearchResults = false;
        }
    }

    @Override
    public void updateMenu() {
    }

    @Override
    public void onBackStackChanged() {
    }
    @Override
    public void refreshData(LocalSearch search) {
        // Works out the account like handleIntent, but sets nochange when the resolved account
        // equals the current one and the title is the literal inbox title string; then only the
        // delayed refresh task runs.
        final Preferences prefs = Preferences.getPreferences(getApplicationContext());
        String[] accountUuids = search.getAccountUuids();
        Log.e("", "refreshData:"+accountUuids[0]);
        boolean nochange = false;
        if (search.searchAllAccounts()) {
            Account[] accounts = prefs.getAccounts();
            singleAccount = (accounts.length == 1);
            if (singleAccount) {
                if(account.getUuid().equals(accounts[0].getUuid()) && folderTitle.equals("收件箱")){
                    nochange = true;
                }else{
                    account = accounts[0];
                }
            }
        } else {
            singleAccount = (accountUuids.length == 1);

            if (singleAccount) {
                if(account.getUuid().equals(accountUuids[0]) && folderTitle.equals("收件箱")){
                    nochange = true;

                }else{
                    account = prefs.getAccount(accountUuids[0]);
                }

            }
        }

        // Otherwise the menu is replaced, the normal action bar restored and the list rebuilt with
        // isRefresh true, for example after switching from account A's inbox to account B.
        if (!nochange) {
            Log.e("", "refreshData:initmenu");
            loadMenu(true);
            updateActionBarView();
            setupActionBar(actionBar.getCustomView(), MODE_NORMAL);
            showMessageList(0, search, this.threadingEnabled, false, true);
        }
        // The task is posted 350 ms later on a new Handler for the calling thread's looper,
        // whether or not the view was rebuilt.
        new Handler().postDelayed(new RefreshDataTask(this), 350);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //设置监听及回调函数
        switch (requestCode){
            // Only the quick-login request code is handled; other request codes are ignored.
            case loginRequestCode:
                quickLoginAuth.handleResult(resultCode, data);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_drawer:
                menuDrawer.toggleMenu();
                break;
            case R.id.img_home_icon:
                // In a thread view the icon acts as back: it pops the stack and restores the
                // drawer button and home icon; otherwise it toggles the drawer.
                if (inSearchResults) {
                    goBack();
                    drawerButton.setVisibility(View.VISIBLE);
                    drawerButton.setClickable(true);
                    homeIcon.setImageResource(R.drawable.ic_home_small);

                } else {
                    menuDrawer.toggleMenu();
                }
                break;
            case R.id.mail_main_action_bar_title_click:
                // titleController is set by showMessageList, so this needs a message list to have
                // been shown.
                titleController.showFolderMenu(titleIcon, actionBar.getCustomView());
                break;
            case R.id.btn_new_mail:
                MobclickAgent.onEvent(context, "16", "写邮件");
                composeMessage();
                break;
            case R.id.btn_more:
                // With the popup menu enabled the more button opens it; otherwise it switches the
                // action bar straight to the search bar.
                if (ContactSyncUtil.getInstance().isMoreMenuEnabled(context)) {
                    moreMenu.show(actionBar.getCustomView().findViewById(R.id.btn_more), 0, 0, Gravity.TOP
                            | Gravity.RIGHT  );
                }else{
                    if (!searchMode) {
                        actionBar.setCustomView(R.layout.transparentdialog);
                        setupSearchBar(actionBar.getCustomView());
                        searchMode = !searchMode;
                    }
                }
                break;
            case R.id.btn_serch:
                if (ContactSyncUtil.getInstance().isMoreMenuEnabled(context)) {
                    // The more popup is closed first, since it exists only when that setting is
                    // on.
                    moreMenu.dismiss();
                }
                if (!searchMode) {
                    actionBar.setCustomView(R.layout.transparentdialog);
                    setupSearchBar(actionBar.getCustomView());
                    searchMode = !searchMode;
                }
                break;
            case R.id.action_bar_search_btn:
                runSearch();
                break;
            case R.id.btn_scan:
                moreMenu.dismiss();
                quickLoginAuth.scan();
                break;
        }
    }

    private void runSearch() {
        // The analytics event records the query before it is checked; an empty or blank query only
        // shows a hint.
        String query = searchEdit.getText().toString();
        searchParams = new HashMap<String, String>();
        searchParams.put("搜索关键字",query);
        MobclickAgent.onEvent(context,"13",searchParams,"搜索");

        if (query == null || "".equals(query.trim())) {
            ToastUtil.show(context, getResources().getString(R.string.mail_search_null_hint));

        } else {
            searchEdit.setText("");
            searchFor(query);
            // folderTitle now holds the results title, which the back key writes into the title
            // view when leaving search mode.
            folderTitle = "搜索结果";
        }
    }

    private void searchFor(String query) {
        // Matches the query as a substring of the sender, subject or body, in the current account
        // only.
        String accountUuid = null;
        searchEdit.setText("");
        search = new LocalSearch(getString(R.string.search_results));
        search.setManualSearch(true);
        // Setting this flag lets the back key recognise the results list and return to the inbox.
        threadingEnabled = true;
        search.addSearchCondition(new SearchCondition(Searchfield.SENDER,
                Attribute.CONTAINS, query));
        search.addSearchCondition(new SearchCondition(Searchfield.SUBJECT,
                Attribute.CONTAINS, query));
        search.addSearchCondition(new SearchCondition(Searchfield.MESSAGE_CONTENTS,
                Attribute.CONTAINS, query));
        accountUuid = account.getUuid();
        search.addAccountUuid(accountUuid);
        search.setName("搜索结果");
        // The results list goes onto the back stack, as a thread view does.
        showFragment(MessageListFragment.newInstance(this, search, true, false), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                menuDrawer.toggleMenu();
                break;

            case KeyEvent.KEYCODE_BACK:
                //如果搜索框显示，则隐藏
                if (searchMode) {
                    AppUtil.hideSoftInput(context, searchEdit);
                    updateActionBarView();
                    setupActionBar(actionBar.getCustomView(), MODE_NORMAL);
                    titleView.setText(folderTitle);
                    searchMode = !searchMode;
                } else if (threadingEnabled && messageListFragment.isSearchResultList()) {
                    // 从搜索结果返回收件箱
                    LocalSearch tmpSearch = new LocalSearch(account.getInboxFolderName());
                    // The current account's inbox is rebuilt as a search and shown through
                    // navigateTo's index 0.
                    tmpSearch.addAllowedFolder(account.getInboxFolderName());
                    tmpSearch.addAccountUuid(account.getUuid());
                    navigateTo(0,tmpSearch,false);
                } else if (inSearchResults) {
                    // 搜索结果里，点击回退按键返回搜索结果
                    drawerButton.setVisibility(View.VISIBLE);
                    drawerButton.setClickable(true);
                    homeIcon.setImageResource(R.drawable.ic_home_small);
                    goBack();
                } else if (menuDrawer.isMenuVisible()) {
                    //当菜单拉开时，退出菜单
                    menuDrawer.toggleMenu();
                } else {
                    //连按两次返回键退出
                    exitApp();
                }
                break;
        }

        // Menu and back are reported as handled; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK
                || super.onKeyDown(keyCode, event);
    }

    private void exitApp(){
        // A second press within 1500 ms exits; for example presses at t and t+1000 ms exit, while
        // presses at t and t+2000 ms show the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 1500) {
            ToastUtil.show(this, "再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // When the running flag is set, it is cleared and the home screen is brought up before
            // finishing; otherwise the activity just finishes.
            if (ContactSyncUtil.isRunning(context)) {
                ContactSyncUtil.setRunning(context, false);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                finish();
            } else {
                finish();
            }


        }
    }

    @Override
    public void setNickName(String title) {
        Log.e("", "设置昵称111"+title);
        // Forwards the nickname to the current title controller, which is null until a message
        // list has been shown.
        titleController.updateNickName(title);
    }

    /**
     * Added to the sync manager in onCreate only on the success path, and removed in onDestroy.
     */
    SyncListener accountListener = new MainSyncListener(
            this);


    @Override
    protected void onDestroy() {
        // Clears the active user set in onCreate, drops the static instance if it still points
        // here and unregisters the receiver.
        ContactSyncUtil.setActiveUser(this,"");
        if (instance == this) {
            instance = null;
        }
        unregisterReceiver(refreshReceiver);
        if (accountListener != null) {
            SyncManager.removeListener(accountListener);
        }

        super.onDestroy();
    }

    private void updateActionBarView() {
        // Picks the custom action bar layout that fits the more-menu setting; callers then run
        // setupActionBar to bind its views.
        if (ContactSyncUtil.getInstance().isMoreMenuEnabled(context)) {
            actionBar.setCustomView(R.layout.action_bar_add_mail);
        } else {
            actionBar.setCustomView(R.layout.action_bar_add_mail_2);
        }
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        // The refresh receiver is registered for this one action only.
        filter.addAction("com.jalnovia.mail.mail.mainactivity.refreshdata");
        registerReceiver(refreshReceiver, filter);
    }
    //删除帐号
    public synchronized void removeAccount(String uuid){
        // deleted holds the default account; if the current account's email matches it, only the
        // menu is reloaded and no account is removed.
        Account deleted = Preferences.getPreferences(context).getDefaultAccount();
        if(ContactSyncUtil.getInstance().getCurrentAccount(context).equals(deleted.getEmail())){//当前帐号是默认帐号
            Log.e("", "刷新左侧菜单栏");
            loadMenu(true);
        }else{
            Log.e("", "切换到默认账户");
            // Otherwise the view switches to the default account's default folder, then the
            // account with the given uuid has its notifications cancelled, its local store deleted
            // and its preferences removed, and the current account is set back to the default.
            LocalSearch tmpSearch = new LocalSearch(deleted.getDefaultFolderName());
            tmpSearch.addAllowedFolder(deleted.getDefaultFolderName());
            tmpSearch.addAccountUuid(deleted.getUuid());
            refreshData(tmpSearch);
            Account toBeDeleted = AppUtil.getAccount(context, uuid);

            MessagingController.getInstance(this.getApplication()).notifyAccountCancel(context, toBeDeleted);
            //删除数据库
            Log.e("", "删除数据库");
            try {
                // A failure while deleting the store is printed and removal goes on, so the
                // account is still deleted from preferences.
                LocalStore.getInstance(toBeDeleted, K9.app).delete();
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            Log.e("", "删除账户"+toBeDeleted.getEmail());
            Preferences.getPreferences(context).deleteAccount(toBeDeleted);

            ContactSyncUtil.getInstance().setCurrentAccount(context, deleted.getEmail());

        }
    }
}
