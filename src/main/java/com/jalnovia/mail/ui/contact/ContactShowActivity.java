/*
 * Shows phone contacts and mail contacts for browsing, one tab at a time in a shared ListView with
 * an alphabetic fast-scroll bar, with no selection. onCreate builds both adapters, starts a
 * background load thread, binds views with the mail tab active, may start a one-time contact sync,
 * and then sets up an action bar with a return button and a refresh image. The refresh image
 * starts a new sync each time it is pressed. A static appContext holds the last context assigned
 * by onCreate or create; getAppContext returns it, and the loading and sync calls use it. Public
 * static accessors give other classes the private lists, handler and tab state.
 */
package com.jalnovia.mail.ui.contact;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.data.bean.ContactsDbOperation_Old;
import com.jalnovia.mail.data.bean.MailContactsDBOperation;
import com.jalnovia.mail.entity.ContactEntity;
import com.jalnovia.mail.entity.MailContactEntity;
import com.jalnovia.mail.ui.mainpage.view.QuickAlphabeticBar;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.ui.discover.app.WoMailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import com.jalnovia.mail.util.AppUtil;

/**
 * Shows the phone contacts and the mail contacts in two tabs.
 */

public class ContactShowActivity extends WoMailActivity implements OnClickListener {

    private static Context appContext;

    protected Button mailTabButton;

    protected Button phoneTabButton;

    public ListView listView;

    private ImageView mailLine;

    private ImageView phoneLine;

    public PhoneContactAdapter phoneAdapter;

    public MailContactAdapter mailAdapter;

    private ArrayList<ContactEntity> phoneContacts;

    private ArrayList<MailContactEntity> mailContacts = null;

    /**
     * Static, and nothing here clears it, so the automatic sync in onCreate runs at most once per
     * process; refreshContacts does not consult it.
     */
    private static boolean contactsSynced = false;

    /**
     * True while the mail tab is shown, which is the tab bindViews starts with.
     */
    private boolean mailTabSelected = true;

    private QuickAlphabeticBar alphaBar;

    private HashMap<String, Integer> alphaIndexer;

    private TextView positionView;

    private TextView emptyView;

    private ShowSyncListener syncListener = new ShowSyncListener(this);

    private int listHeight;

    private TitleBar titleBar;

    /** This is handler for handle current acitvity's ui operations */
    private Handler uiHandler = new ShowHandler(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mail_contacts_show_lyt);
        appContext = this;
        // Integer arithmetic, for example 1280 * 79 / 100 = 1011 pixels for the alphabet bar.
        listHeight = AppUtil.getScreenHeight(appContext) * 79 / 100;
        // Both list fields are still null here. The last argument is false, where
        // ContactSelectActivity passes true to the same adapters.
        phoneAdapter = new PhoneContactAdapter(appContext, phoneContacts, false);
        mailAdapter = new MailContactAdapter(appContext, mailContacts, false);

        // Loading runs on its own thread, so bindViews below can run before loadContacts has
        // filled the lists.
        Thread loadthread = new Thread(new ShowLoadTask(this));
        loadthread.start();
        bindViews();
        if (!contactsSynced
                && MailContactsDBOperation.instance(appContext).checkEmailContactStatus()) {
            contactsSynced = true;
            new ContactsSyncTask(appContext, syncListener).start();
        }

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_only_return);
        setupActionBar(titleBar.getCustomView());
    }

    private void setupActionBar(View customView) {
        Button mReturnBtn = (Button) customView.findViewById(R.id.return_button);
        ImageView mRefreshImg = (ImageView) customView.findViewById(R.id.other_opration);
        TextView mTitleName = (TextView) customView.findViewById(R.id.title);
        mTitleName
                .setText(getResources().getStringArray(R.array.menu_string_array)[1]);
        mRefreshImg.setImageResource(R.drawable.ic_action_refresh_dark);

        mReturnBtn.setOnClickListener(this);
        mRefreshImg.setOnClickListener(this);
    }

    /**
     * Overwrites the static appContext, which all instances share, with the given context, and
     * returns a new instance whose onCreate has not run.
     */
    public static ContactShowActivity create(Context appContext) {
        ContactShowActivity instance = new ContactShowActivity();
        ContactShowActivity.appContext = appContext;
        return instance;
    }

    /** load contacts data */
    private void loadContacts() {
        phoneContacts = new ArrayList<ContactEntity>();
        mailContacts = new ArrayList<MailContactEntity>();
        phoneContacts = ContactsDbOperation_Old.instance(appContext).getContactMails();
        // An empty phone list sends message 5 to uiHandler; mail contacts are still loaded
        // afterwards.
        if (phoneContacts.size() == 0) {
            uiHandler.sendEmptyMessage(5);
        }
        mailContacts = MailContactsDBOperation.instance(appContext).getAllEmailContacts();
        // Sorted here, before setupMailAlphaBar builds its index from this list.
        Collections.sort(mailContacts, new ShowContactComparator(this));
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.mail_contacts_show_lv);
        phoneTabButton = (Button) findViewById(R.id.phone_contacts_btn);
        phoneTabButton.setOnClickListener(this);
        mailTabButton = (Button) findViewById(R.id.mail_contacts_btn);
        mailTabButton.setOnClickListener(this);
        mailLine = (ImageView) findViewById(R.id.iv_bottom_mail_line);
        phoneLine = (ImageView) findViewById(R.id.iv_bottom_phone_line);
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        listView.setEmptyView(emptyView);
        positionView = (TextView) findViewById(R.id.fast_position);
        alphaBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

        // The mail tab is the starting tab: its line, adapter and alphabet bar are set up here.
        updateTabLines(R.id.mail_contacts_btn);
        mailAdapter.attachToListView(listView);
        listView.setOnItemClickListener(new ShowItemClickListener(this));
        setupMailAlphaBar(positionView);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /** to refresh contacts list when press the refresh button */
    public void refreshContacts() {
        // Starts a sync on every call, independent of contactsSynced.
        new ContactsSyncTask(appContext, syncListener).start();
    }

    private void setupMailAlphaBar(TextView tv) {
        alphaBar.setFastPositionView(tv);
        alphaBar.setListView(listView);
        // The index is rebuilt from the current mailContacts on every call, so it matches the list
        // only as it is at that moment.
        alphaIndexer = AppUtil.getMailAlphaIndexer(mailContacts);
        alphaBar.setAlphaIndexer(alphaIndexer);
        alphaBar.setHight(listHeight);
        alphaBar.setVisibility(View.VISIBLE);
    }

    private void setupPhoneAlphaBar(TextView tv) {
        alphaBar.setFastPositionView(tv);
        alphaBar.setListView(listView);
        alphaIndexer = AppUtil.getPhoneAlphaIndexer(phoneContacts);
        alphaBar.setAlphaIndexer(alphaIndexer);
        alphaBar.setHight(listHeight);
        alphaBar.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.return_button:
            finish();
            break;
        case R.id.other_opration:
            refreshContacts();
            break;
        // The mail tab refreshes its adapter before building the alphabet index, and the phone tab
        // does so after; both rebuild the index from the current list.
        case R.id.mail_contacts_btn:
            updateTabLines(v.getId());
            mailTabSelected = true;
            mailAdapter.attachToListView(listView);
            mailAdapter.refresh();
            setupMailAlphaBar(positionView);
            break;

        case R.id.phone_contacts_btn:
            updateTabLines(v.getId());
            phoneAdapter.attachToListView(listView);
            mailTabSelected = false;
            setupPhoneAlphaBar(positionView);
            phoneAdapter.refresh();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Any id other than the phone tab button shows the mail line.
     */
    private void updateTabLines(int tabBtnId) {
        if (tabBtnId == R.id.phone_contacts_btn) {
            phoneLine.setVisibility(View.VISIBLE);
            mailLine.setVisibility(View.INVISIBLE);
        } else {
            mailLine.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.INVISIBLE);
        }
    }

    public static TextView getEmptyView(ContactShowActivity act) {
        return act.emptyView;
    }

    public static ArrayList setMailContacts(ContactShowActivity act, ArrayList temp) {
        act.mailContacts = temp;
        return temp;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ArrayList getPhoneContacts(ContactShowActivity act) {
        return act.phoneContacts;
    }

    public static ArrayList getMailContacts(ContactShowActivity act) {
        return act.mailContacts;
    }

    public static void triggerLoadContacts(ContactShowActivity act) {
        act.loadContacts();
    }

    public static Handler getHandler(ContactShowActivity act) {
        return act.uiHandler;
    }

    public static boolean isMailTabSelected(ContactShowActivity act) {
        return act.mailTabSelected;
    }

}
