/*
 * Lets the user tick several local contacts and passes them to SendMailActivity through its static
 * selectedContacts list. Loading works as on the browse screen: a preference flag picks a
 * ContactManager load with a SyncCallback, or a LocalContactSelectReloadTask on a new thread. Tick
 * state lives in checkedStates, keyed by position in the sorted contacts list, and selectedCount
 * mirrors the number of ticked rows shown in the title. Row taps toggle one position, and a search
 * result (request 1) ticks the matching contact. Confirming copies the ticked contacts, sets
 * RESULT_OK and finishes; cancelling finishes with no result set, so the caller receives
 * RESULT_CANCELED.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.callbacks.NoOpCallbacks;
import com.jalnovia.mail.core.manager.ContactManager;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.adapter.ContactAdapter;
import com.jalnovia.mail.ui.mainpage.view.QuickAlphabeticBar;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LocalContactSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected ListView listView;

    ContactAdapter adapter;

    static Context appContext;

    private ActionBar actionBar;

    private View actionBarView;

    private TextView cancelButton;

    private TextView sureButton;

    private TextView titleView;

    ArrayList<Contact> contacts = new ArrayList<Contact>();

    /**
     * Keys are positions in the sorted contacts list. The map is null until initCheckedStates
     * runs. onItemClick and saveSelectedContacts unbox get(i), so every position they reach needs
     * an entry.
     */
    Map<Integer, Boolean> checkedStates;

    /**
     * Raised and lowered together with checkedStates changes, so it matches the number of true
     * entries the code has set.
     */
    private int selectedCount = 0;

    /** fastScroll */
    TextView fastPosition;

    /** 快速移动的bar */
    private QuickAlphabeticBar quickAlphabeticBar;

    /** 空白时的空视图 */
    private TextView emptyView;

    /** 快速索引栏的布局 */
    RelativeLayout fastScrollerBar;

    /** 本地通讯录按字母排列顺序索引表 */
    private HashMap<String, Integer> alphaIndexMap;

    /** 搜索区域的布局 */
    RelativeLayout navigationBar;

    boolean isLoaded = false;

    int unusedCount = 0;

    /**
     * Contact id returned by the last search. Every contact with this id is ticked.
     */
    private String selectedContactId;

    Handler handler = new LocalContactSelectHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);

        initActionBar();

        appContext = getApplicationContext();

        // Same first-run check as the browse screen: a full load with callbacks, or a reload on a
        // new thread.
        if (!ScreenUtil.getBooleanPreference(appContext,
                "SharedPrefrence",
                "HasLoadLocalContact")) {

            ContactManager.getInstance(appContext).loadLocalContacts(new SyncCallback());
        }
        else {
            new Thread(new LocalContactSelectReloadTask(this)).start();
        }

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    selectedContactId = data.getStringExtra("contact_id");
                    // Ticks every unticked contact whose id matches, so duplicate ids each add
                    // one; for example, matches at positions 2 and 5 raise the count by two.
                    // Contacts that are already ticked are skipped, so the count is not inflated.
                    // Boolean.TRUE.equals treats a missing entry as unticked.
                    for (int i = 0; i < contacts.size(); i++) {
                        if (contacts.get(i).getContactID() != null
                                && contacts.get(i).getContactID().equals(selectedContactId)
                                && !Boolean.TRUE.equals(checkedStates.get(i))) {
                            selectedCount++;
                            titleView.setText(getString(R.string.contact_select, selectedCount));
                            checkedStates.put(i, true);
                        }
                    }
                    // Hands the updated map to the adapter so the rows show the new tick state.
                    adapter.setSelectionMap(checkedStates);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_cancel_text);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // Cancel calls finish without setResult, so the caller gets RESULT_CANCELED.
        cancelButton = (TextView) (actionBarView.findViewById(R.id.iv_left_button));
        cancelButton.setOnClickListener(this);

        sureButton = (TextView) (actionBarView.findViewById(R.id.iv_right_button));
        sureButton.setVisibility(View.VISIBLE);
        sureButton.setText(getString(R.string.sure));
        sureButton.setOnClickListener(this);

        titleView = (TextView) (actionBarView.findViewById(R.id.tv_title));
        // The title shows the current count, which is 0 when the screen opens.
        titleView.setText(getString(R.string.contact_local_select, selectedCount));
    }

    private void initViews() {

        listView = (ListView) (findViewById(R.id.mail_contacts_show_lv));
        listView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        listView.setEmptyView(emptyView);
        fastPosition = (TextView) findViewById(R.id.fast_position);

        adapter = new ContactAdapter(this, contacts, false, true);
        listView.setAdapter(adapter);

        // The search bar comes from the activity layout and no header is added, so list positions
        // map directly to indexes in contacts.
        navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar_rly);
        navigationBar.setVisibility(View.VISIBLE);
        navigationBar.setOnClickListener(this);

        /** 快速索引相关实例化配置 */
        fastPosition = (TextView) findViewById(R.id.fast_position);
        fastScrollerBar = (RelativeLayout) findViewById(R.id.fast_scroller_bar);
        quickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
        setupAlphaBar(emptyView);

        listView.setOnScrollListener(new LocalContactSelectScrollListener(this));//添加滑动监听器
    }

    void setupAlphaBar(TextView emptyView){
        quickAlphabeticBar.setHintView(emptyView);
        quickAlphabeticBar.setListView(listView);
        this.alphaIndexMap = buildAlphaIndex(contacts);
        quickAlphabeticBar.setAlphaIndexer(alphaIndexMap);
        // Same 78 percent height rule as the browse screen; for example, 1280 * 78 / 100 gives
        // 998.
        quickAlphabeticBar.setHight((ScreenUtil.getScreenHeight(appContext) * 78 / 100));
        quickAlphabeticBar.setVisibility(View.VISIBLE);
    }

    /**
     * 从ContactDB中读取联系人，排序并初始化选中状态。
     */
    final void loadContacts() {

        // A null result reaches sortContacts, which skips it, and initCheckedStates then replaces
        // it with an empty list. Sorting comes first so that map keys refer to sorted positions.
        contacts = ContactDB.getInstance().getContactList(true);
        sortContacts(contacts);
        initCheckedStates();
    }

    /**
     * 为联系人列表初始化选中状态
     */
    @SuppressLint("UseSparseArrays")
    private void initCheckedStates() {

        // An existing map is reused. Every position below the new size is reset to false, while
        // entries at higher positions from an earlier, longer list stay in the map.
        if (checkedStates == null) {
            checkedStates = new HashMap<Integer, Boolean>();
        }
        if (contacts == null) {
            contacts = new ArrayList<Contact>();
        }

        for (int i = 0; i < contacts.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * 联系人排序
     *
     * @param contacts
     *        所有联系人
     */
    private void sortContacts(ArrayList<Contact> contacts) {
        if (contacts != null) {
            Collections.sort(contacts, new ContactSelectNameComparator(this));
        }
    }

    /**
     * 根据数据源建立索引
     *
     * @param contacts
     *        数据源
     * @return 索引
     */
    private HashMap<String, Integer> buildAlphaIndex(ArrayList<Contact> contacts) {
        if (contacts == null) {
            contacts = new ArrayList<Contact>();
        }
        String tmp;
        Pattern pattern;

        HashMap<String, Integer> tmpIndexer = new HashMap<String, Integer>();
        // 记录每个首字母第一次出现的位置
        for (Integer i = 0; i < contacts.size(); i++) {
            tmp = contacts.get(i).getFirstLetter();
            pattern = Pattern.compile("^[A-Za-z]+$");
            if (!pattern.matcher(tmp).matches()) {
                tmp = "#";
            }
            if (!tmpIndexer.containsKey(tmp)) {
                tmpIndexer.put(tmp, i);
            }
        }
        return tmpIndexer;

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

        // Unboxes the entry for this position and flips it. For example, a count of 3 drops to 2
        // when a ticked row is tapped.
        if (checkedStates.get(position)) {
            selectedCount--;
            checkedStates.put(position, false);
        }
        else {
            selectedCount++;
            checkedStates.put(position, true);
        }
        adapter.setSelectionMap(checkedStates);
        titleView.setText(getString(R.string.contact_local_select, selectedCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_button:
                this.finish();
                break;

            case R.id.iv_right_button:

                // The selection is saved before finishing. The empty result intent only signals
                // OK, because the data travels through SendMailActivity's static list.
                saveSelectedContacts();

                Intent returnIntent = new Intent();
                this.setResult(RESULT_OK, returnIntent);
                this.finish();
                break;

            case R.id.navigation_bar_rly:
                Intent intent = new Intent(appContext, SearchContactActivity.class);
                intent.putExtra("contact_type", 0);
                // select_view 1 opens search in picking mode. Request code 1 routes the returned
                // contact_id to onActivityResult.
                intent.putExtra("select_view", 1);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    public void saveSelectedContacts() {
        // Clearing first makes the new selection replace any earlier one. Contacts are added in
        // sorted list order.
        SendMailActivity.selectedContacts.clear();
        for (int i = 0; i < contacts.size(); i++) {
            if (checkedStates.get(i) == true) {
                SendMailActivity.selectedContacts.add(contacts.get(i));
            }
        }

    }

    /**
     * 加载本地联系人的回调
     */
    class SyncCallback extends NoOpCallbacks {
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
