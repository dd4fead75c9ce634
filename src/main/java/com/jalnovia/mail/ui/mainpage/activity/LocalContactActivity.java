/*
 * Shows the device's local contacts sorted by name in a list, with a header row that opens backup
 * and restore, a search bar and an alphabet fast-scroll bar. onCreate checks a preference flag: if
 * it is not set it asks ContactManager to load local contacts and passes a SyncCallback that
 * forwards the load's start and stop to the handler; otherwise it runs a LocalContactRefreshTask
 * on a new thread. The alphabet index records the first position of each letter in the contacts
 * list, so the list must be sorted before the index is built. While the screen is resumed, a
 * content observer watches the raw contacts provider. Returning from the detail screen (request 1)
 * or from search (request 2) starts a sync or reload task on a new thread.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.callbacks.NoOpCallbacks;
import com.jalnovia.mail.core.manager.ContactManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.adapter.ContactListAdapter;
import com.jalnovia.mail.ui.mainpage.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener, so onClick dispatches on view id and onItemClick handles
 * list rows.
 */
public class LocalContactActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    protected ListView listView;

    ContactListAdapter adapter;

    /**
     * Static, so one value is shared by every instance of this activity. It holds the application
     * context, not the activity, and is set in onCreate.
     */
    static Context appContext;

    private ActionBar actionBar;

    private View actionBarView;

    private ImageView leftButton;

    private TextView titleView;

    /**
     * Backs the adapter and the alphabet index. loadContacts replaces the whole list and never
     * leaves it null.
     */
    ArrayList<Contact> contacts = new ArrayList<Contact>();

    ArrayList<Contact> selectedContacts = new ArrayList<Contact>();

    boolean isLoading = false;

    int count = 0;

    /** fastScroll */
    TextView fastPosition;

    /** 快速移动的bar */
    private QuickAlphabeticBar quickAlphabeticBar;

    /** 空白时的空视图 */
    private TextView emptyView;

    /** 搜索区域的布局 */
    RelativeLayout navigationBar;

    /** 快速索引栏的布局 */
    RelativeLayout fastScrollerBar;

    /** 本地通讯录按字母排列顺序索引表 */
    private HashMap<String, Integer> alphaIndexMap;

    Handler handler = new LocalContactHandler(this);

    SharedPreferences prefs;

    String selfRawContactsPrefix = "self_raw_contacts_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);

        initActionBar();

        // Assigned before the preference check, which uses it.
        appContext = getApplicationContext();
        // The flag picks a full load through ContactManager, whose progress arrives through
        // SyncCallback, or a refresh on a separate thread.
        if (!ScreenUtil.getBooleanPreference(appContext,
                "SharedPrefrence",
                "HasLoadLocalContact")) {

            ContactManager.getInstance(appContext).loadLocalContacts(
                    new SyncCallback());
        }
        else {
            new Thread(new LocalContactRefreshTask(this)).start();
        };

        // Views are built after the load has been started, so it may still be running while the
        // list is set up.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so provider changes are observed only while the
        // screen is in the foreground. Passing true also reports changes to URIs below
        // RawContacts.CONTENT_URI.
        getContentResolver().registerContentObserver(RawContacts.CONTENT_URI,
                true, contactObserver);
        // emptyView is assigned in initViews during onCreate, which runs before onResume, so it is
        // set here.
        updateEmptyView();
    };

    private void updateEmptyView() {
        if (contacts.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(contactObserver);
    };

    @SuppressLint("NewApi")
    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_sure_text);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // The left button closes the screen through the iv_left_button case in onClick.
        leftButton = (ImageView) (actionBarView.findViewById(
                R.id.iv_left_button));
        leftButton.setOnClickListener(this);

        titleView = (TextView) (actionBarView.findViewById(
                R.id.tv_title));
        titleView.setText("手机通讯录");

    }

    private void initViews() {

        listView = (ListView) (findViewById(R.id.mail_contacts_show_lv));
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        listView.setEmptyView(emptyView);
        fastPosition = (TextView) findViewById(R.id.fast_position);

        adapter = new ContactListAdapter(this, contacts, true, false);
        listView.setOnItemClickListener(this);

        // The header reuses the contact row layout, restyled below as a single centered
        // backup-and-restore entry. It is added before setAdapter and takes list position 0, which
        // shifts every contact by one in onItemClick.
        View favoriteContact = LayoutInflater.from(this).inflate(R.layout.headview_localcontact_listview, null);
        listView.addHeaderView(favoriteContact);
        listView.setAdapter(adapter);

        navigationBar = (RelativeLayout) favoriteContact.findViewById(R.id.navigation_bar_rly);//搜索栏
        navigationBar.setVisibility(View.VISIBLE);
        navigationBar.setOnClickListener(this);

        ImageView contact_more = (ImageView) favoriteContact.findViewById(R.id.mail_contact_more);
        LinearLayout contact_item = (LinearLayout) favoriteContact.findViewById(R.id.contacs_item_lyt);
        TextView contact_alpha = (TextView) favoriteContact.findViewById(R.id.contact_alpha);
        ImageView contact_check = (ImageView) favoriteContact.findViewById(R.id.mail_contact_select_chk);
        TextView contact_name = (TextView) favoriteContact.findViewById(R.id.mail_contact_name);
        TextView contact_addr = (TextView) favoriteContact.findViewById(R.id.mail_contact_addr);

        contact_more.setVisibility(View.VISIBLE);
        contact_alpha.setVisibility(View.GONE);//隐藏字母
        contact_name.setGravity(Gravity.CENTER);//数据居中显示
        contact_addr.setVisibility(View.GONE);//隐藏地址
        contact_name.setText("备份与恢复");//更换标题内容
        contact_check.setBackgroundResource(R.drawable.icon_group);

        // Header clicks reach onClick's contacs_item_lyt case, not onItemClick.
        contact_item.setOnClickListener(this);

        /** 快速索引相关实例化配置 */
        fastPosition = (TextView) findViewById(R.id.fast_position);
        fastScrollerBar = (RelativeLayout) findViewById(R.id.fast_scroller_bar);
        quickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
        quickAlphabeticBar.setVisibility(View.VISIBLE);
        setupAlphaBar(emptyView);

        listView.setOnScrollListener(new LocalContactScrollListener(this));//添加滑动监听器

    }

    /**
     * Builds the index from whatever contacts holds at the moment of the call, so it must run
     * again after the list is replaced. The bar height is 78 percent of the screen in integer
     * arithmetic: for example, 1920 * 78 / 100 gives 1497.
     */
    void setupAlphaBar(TextView emptyView){
        quickAlphabeticBar.setHintView(emptyView);
        quickAlphabeticBar.setListView(listView);
        this.alphaIndexMap = buildAlphaIndex(contacts);
        quickAlphabeticBar.setAlphaIndexer(alphaIndexMap);
        quickAlphabeticBar.setHight(ScreenUtil.getScreenHeight(appContext) * 78 / 100);
        quickAlphabeticBar.setVisibility(View.VISIBLE);
    }


    /**
     * 从ContactDB中读取联系人并排序。
     */
    final void loadContacts() {
        // A null result and an empty result are both turned into an empty list, so later code can
        // call size() safely.
        contacts = ContactDB.getInstance().getContactList(true);

        if (contacts != null && contacts.size() > 0) {
            for (Contact c : contacts) {
                Log.i("sgqContact", "contact:" + c.toString());
            }
        }
        else {
            contacts = new ArrayList<Contact>();
        }
        // Sorting here puts the list in the order that buildAlphaIndex expects.
        sortContacts(contacts);
    }

    /**
     * 联系人排序
     * @param contacts
     */
    private void sortContacts(ArrayList<Contact> contacts) {
        if (contacts != null) {
            Collections.sort(contacts, new LocalContactNameComparator(this));
        }
    }
    /**
     * 根据数据源创建索引
     *
     * @param contacts
     * 数据源
     * @return 索引
     */
    private HashMap<String, Integer> buildAlphaIndex(ArrayList<Contact> contacts) {
        // Null input gives an empty index.
        if (contacts == null) {
            contacts = new ArrayList<Contact>();
        }
        String tmp;

        HashMap<String, Integer> tmpIndexer = new HashMap<String, Integer>();
        // Only the first position of each key is stored, which marks where that letter starts in a
        // sorted list. For example, first letters A, A, B, 1 give A→0, B→2, #→3. Any first letter
        // that is not purely ASCII letters, including an empty string, is grouped under "#". "a"
        // and "A" are kept as different keys. A null first letter would make matcher throw a
        // NullPointerException.
        for (Integer i = 0; i < contacts.size(); i++) {        //记录每个首字母第一次出现的位置
            tmp = contacts.get(i).getFirstLetter();
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");

            if (!pattern.matcher(tmp).matches()) {
                tmp = "#";
            }

            if (!tmpIndexer.containsKey(tmp)) {
                tmpIndexer.put(tmp, i);
            }
        }
        return tmpIndexer;
    };

    /**
     * new Handler() binds to the looper of the thread constructing the activity (the main thread),
     * so the observer's callbacks are delivered there.
     */
    private ContentObserver contactObserver = new ContactChangeObserver(this, new Handler());

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from ContactDetailActivity and request 2 from SearchContactActivity.
        // resultCode is not checked in either case.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // A sync starts only when the detail screen returns contact_change as true. A
                    // missing extra counts as false.
                    Boolean isContactChange = data.getBooleanExtra(
                            "contact_change", false);
                    if (isContactChange) {
                        new Thread(new LocalContactSyncTask(this)).start();
                    }
                }
                break;
            case 2:
                // After search, the list is reloaded whatever the search returned.
                new Thread(new LocalContactReloadTask(this)).start();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        Intent intent = new Intent(appContext, ContactDetailActivity.class);
        // Subtracts one for the header at position 0; for example, tapping position 3 opens
        // contacts.get(2).
        intent.putExtra("contact_id", contacts.get(position-1).getContactID());
        intent.setAction("com.jalnovia.mail.action.CONTACT_LOCAL");
        // Request code 1 lets onActivityResult read contact_change when the detail screen returns.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_left_button:
                this.finish();
                break;

            case R.id.contacs_item_lyt:
                boolean isFirstBackupAndRecover = WoMailApplication.getDefaultPreferences().getBoolean(
                        "isFirstBackupAndRecover", false);
                if (isFirstBackupAndRecover) {
                    intent = new Intent(this, BackupAndRecoverActivity.class);
                    startActivity(intent);
                }
                else {
                    intent = new Intent(this, BackupAndRecoverActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.navigation_bar_rly:
                // contact_type 0 and select_view 0 open search in browse mode; the select screen
                // passes select_view 1. Request code 2 triggers a reload on return.
                intent = new Intent(appContext, SearchContactActivity.class);
                intent.putExtra("contact_type", 0);
                intent.putExtra("select_view", 0);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }



    /**
     * 加载本地联系人的回调
     */
    class SyncCallback extends NoOpCallbacks {
        /**
         * Forwards the start and the end of ContactManager's load to the handler as empty
         * messages. What each message does is decided by the handler.
         */
        @Override
        public void onStart2() {
            handler.sendEmptyMessage(24578);
        }

        @Override
        public void onStop() {
            handler.sendEmptyMessage(24581);
        }
    }

}
