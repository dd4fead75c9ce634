/*
 * Lets the user tick recipients from two lists, phone contacts and mail contacts, shown one at a
 * time in a shared ListView with tabs and an alphabetic fast-scroll bar. onCreate builds both
 * adapters, starts a background load on a separate thread, binds views with the mail tab active,
 * and may start a one-time contact sync. Addresses passed in through "selected_mails" are matched
 * against both lists in restoreSelection, which marks them in the selectedPhone and selectedMail
 * maps. The positive button gathers the selected entries of both adapters into Address objects and
 * returns them as the activity result. The public static accessors hand private fields and methods
 * to other classes without any checks.
 */
package com.jalnovia.mail.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.data.bean.ContactsDbOperation_Old;
import com.jalnovia.mail.data.bean.MailContactsDBOperation;
import com.jalnovia.mail.entity.ContactEntity;
import com.jalnovia.mail.entity.MailContactEntity;
import com.jalnovia.mail.ui.view.QuickAlphabeticBar;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.wo.activity.WoMailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalnovia.mail.util.AppUtil;
import unnamed.ContactsSyncTask;
import unnamed.ContactSyncListener;
import com.melletix.k9.mail.Address;
import unnamed.MailContactAdapter;
import unnamed.PhoneContactAdapter;
import unnamed.SelectContactComparator;
import unnamed.SelectHandler;
import unnamed.SelectItemClickListener;
import unnamed.SelectLoadTask;

/**
 * Lets the user pick recipients from the phone contacts and the mail contacts.
 */

public class ContactSelectActivity extends WoMailActivity implements OnClickListener {

    private Context context;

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
     * Static, so the flag is shared by every instance in the process; nothing here clears it, so
     * the sync in onCreate starts at most once per process.
     */
    private static boolean contactsSynced = false;

    /**
     * Both maps are keyed by position in the matching contact list, and they stay null until
     * assigned through setSelectedMail and setSelectedPhone.
     */
    private Map<Integer, Boolean> selectedMail;

    private Map<Integer, Boolean> selectedPhone;

    /**
     * False means the mail tab is shown, which is the tab bindViews starts with.
     */
    private boolean phoneTabSelected = false;

    private QuickAlphabeticBar alphaBar;

    private HashMap<String, Integer> alphaIndexer;

    private TextView positionView;

    private ContactSyncListener syncListener = new ContactSyncListener(this);

    private int listHeight;

    private TextView emptyView;

    private ArrayList<String> selectedMails;

    private TitleBar titleBar;

    /** This is handler for handle current acitvity's ui operations */
    private Handler uiHandler = new SelectHandler(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.mail_contacts_show_lyt);
        Intent intent = getIntent();
        // May be null when the caller sent no list; restoreSelection checks for that and removes
        // matched entries from this list.
        selectedMails = intent.getStringArrayListExtra("selected_mails");
        listView = (ListView) findViewById(R.id.mail_contacts_show_lv);
        // Integer arithmetic: on a 1920-pixel-high screen this gives 1920 * 79 / 100 = 1516, used
        // as the alphabet bar height.
        listHeight = AppUtil.getScreenHeight(context) * 79 / 100;
        // Both list fields are still null at this point; they are assigned later by loadContacts.
        phoneAdapter = new PhoneContactAdapter(context, phoneContacts, true);
        mailAdapter = new MailContactAdapter(context, mailContacts, true);
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        listView.setEmptyView(emptyView);
        // The loader runs off the UI thread, so bindViews below can run before the contact lists
        // have been loaded.
        Thread loadthread = new Thread(new SelectLoadTask(this));
        loadthread.start();
        bindViews();

        // The database check runs only while the static flag is false, and the flag is set before
        // the sync starts, so a later instance skips both.
        if (!contactsSynced && MailContactsDBOperation.instance(context).checkEmailContactStatus()) {
            contactsSynced = true;
            new ContactsSyncTask(context, syncListener).start();
        }
    }

    private void bindViews() {
        phoneTabButton = (Button) findViewById(R.id.phone_contacts_btn);
        phoneTabButton.setOnClickListener(this);
        mailTabButton = (Button) findViewById(R.id.mail_contacts_btn);
        mailTabButton.setOnClickListener(this);
        mailLine = (ImageView) findViewById(R.id.iv_bottom_mail_line);
        phoneLine = (ImageView) findViewById(R.id.iv_bottom_phone_line);
        alphaBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
        positionView = (TextView) findViewById(R.id.fast_position);
        // The mail tab is the starting tab: its line, adapter and alphabet bar are set up here.
        updateTabLines(R.id.mail_contacts_btn);
        mailAdapter.attachToListView(listView);
        setupMailAlphaBar(positionView);
        listView.setOnItemClickListener(new SelectItemClickListener(this));
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_selelct_contact);
        setupActionBar(titleBar.getCustomView());
    }

    private void restoreSelection() {
        boolean isSelected;
        if ((selectedMails != null) && (selectedMails.size() > 0)) {
            // Walks backwards so that removing index i never shifts an entry not yet visited.
            for (int i = selectedMails.size() - 1; i >= 0; i--) {
                isSelected = false;
                if (phoneContacts != null) {
                    // Every matching position is marked, so an address that appears on two rows
                    // selects both of them.
                    for (int j = 0; j < phoneContacts.size(); j++) {
                        ContactEntity user = phoneContacts.get(j);
                        if (selectedMails.get(i).equals(user.getMail())) {
                            selectedPhone.put(j, true);
                            isSelected = true;
                        }
                    }
                }
                if (mailContacts != null) {
                    for (int j = 0; j < mailContacts.size(); j++) {
                        MailContactEntity user = mailContacts.get(j);
                        if (selectedMails.get(i).equals(user.getMailAddr())) {
                            selectedMail.put(j, true);
                            isSelected = true;
                        }
                    }
                }
                if (isSelected) {
                    // Contact matched, so drop the address from selectedMails
                    selectedMails.remove(i);
                }
            }

        }
        phoneAdapter.refresh();
        mailAdapter.refresh();
        updateTabLines(R.id.phone_contacts_btn);
        // The click runs onClick for the mail tab, which resets the tab lines, reattaches the mail
        // adapter and rebuilds its alphabet index, so the phone line shown just above is replaced
        // at once.
        mailTabButton.performClick();
    }

    /** load contacts data */
    private void loadContacts() {
        phoneContacts = new ArrayList<ContactEntity>();
        mailContacts = new ArrayList<MailContactEntity>();
        phoneContacts = ContactsDbOperation_Old.instance(context).getContactMails();
        // An empty phone list is reported by sending message 5 to uiHandler; mail contacts are
        // still loaded afterwards.
        if (phoneContacts.size() == 0) {
            uiHandler.sendEmptyMessage(5);
        }
        mailContacts = MailContactsDBOperation.instance(context).getAllEmailContacts();
        // Sorting happens here, before setupMailAlphaBar builds an alphabet index from this list.
        Collections.sort(mailContacts, new SelectContactComparator(this));
    }

    private void setupActionBar(View customView) {
        Button mSendBtn = (Button) customView.findViewById(R.id.positive_button);
        Button mReturnBtn = (Button) customView.findViewById(R.id.negative_button);
        mSendBtn.setOnClickListener(this);
        mReturnBtn.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.positive_button:
            // Phone selections come first in the result, then mail selections; a contact ticked in
            // both lists appears twice.
            ArrayList<Address> selectContact = new ArrayList<Address>();
            List<ContactEntity> phoneSelectContact = phoneAdapter.getSelectedContacts();
            for (ContactEntity item : phoneSelectContact) {
                Address contactItem = new Address(item.getMail(),
                        item.getDisplayName());
                selectContact.add(contactItem);
            }

            List<MailContactEntity> mailSelectContact = mailAdapter.getSelectedContacts();
            for (MailContactEntity item : mailSelectContact) {
                Address contactItem = new Address(item.getMailAddr(),
                        item.getContactName());
                selectContact.add(contactItem);
            }
            Intent intent = new Intent();
            // The ArrayList is stored as a Serializable, so every Address in it must
            // serialize.
            intent.putExtra("mSelectContacts", selectContact);
            setResult(RESULT_OK, intent);
            finish();
            break;
        case R.id.negative_button:
            finish();
            break;
        case R.id.mail_contacts_btn:
            // Switching tabs swaps the adapter on the single ListView and rebuilds the alphabet
            // index from that tab's list.
            updateTabLines(v.getId());
            mailAdapter.attachToListView(listView);
            setupMailAlphaBar(positionView);
            phoneTabSelected = false;
            break;

        case R.id.phone_contacts_btn:
            updateTabLines(v.getId());
            phoneAdapter.attachToListView(listView);
            setupPhoneAlphaBar(positionView);
            phoneTabSelected = true;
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
            phoneLine.setVisibility(View.INVISIBLE);
            mailLine.setVisibility(View.VISIBLE);
        }
    }

    private void setupMailAlphaBar(TextView tv) {
        alphaBar.setPositionView(tv);
        alphaBar.setListView(listView);
        // The index is rebuilt from the current mailContacts on every call, so it reflects the
        // list as it is at that moment.
        alphaIndexer = AppUtil.getMailAlphaIndexer(mailContacts);
        alphaBar.setAlphaIndexer(alphaIndexer);
        alphaBar.setHight(listHeight);
        alphaBar.setVisibility(View.VISIBLE);
    }

    private void setupPhoneAlphaBar(TextView tv) {
        alphaBar.setPositionView(tv);
        alphaBar.setListView(listView);
        alphaIndexer = AppUtil.getPhoneAlphaIndexer(phoneContacts);
        alphaBar.setAlphaIndexer(alphaIndexer);
        alphaBar.setHight(listHeight);
        alphaBar.setVisibility(View.VISIBLE);
    }

    public static TextView getEmptyView(ContactSelectActivity act) {
        return act.emptyView;
    }

    /**
     * Returns the list it stores, so the call can be used as an expression.
     */
    public static ArrayList setMailContacts(ContactSelectActivity act, ArrayList temp) {
        act.mailContacts = temp;
        return temp;
    }

    public static Map setSelectedPhone(ContactSelectActivity act, Map temp) {
        act.selectedPhone = temp;
        return temp;
    }

    public static ArrayList getPhoneContacts(ContactSelectActivity act) {
        return act.phoneContacts;
    }

    public static Map setSelectedMail(ContactSelectActivity act, Map temp) {
        act.selectedMail = temp;
        return temp;
    }

    public static ArrayList getMailContacts(ContactSelectActivity act) {
        return act.mailContacts;
    }

    public static void triggerRestoreSelection(ContactSelectActivity act) {
        act.restoreSelection();
    }

    public static void triggerLoadContacts(ContactSelectActivity act) {
        act.loadContacts();
    }

    public static Handler getHandler(ContactSelectActivity act) {
        return act.uiHandler;
    }

    public static boolean isPhoneTabSelected(ContactSelectActivity act) {
        return act.phoneTabSelected;
    }

    public static Map getSelectedPhone(ContactSelectActivity act) {
        return act.selectedPhone;
    }

    public static Map getSelectedMail(ContactSelectActivity act) {
        return act.selectedMail;
    }

}
