/*
 * Shows the contact list so the user can pick one contact, with flagged contacts placed ahead of
 * the rest. The picked contact's id and an address go to ContactDetailActivity.startPicker, and
 * then this activity closes. onCreate first loads and orders the contacts into displayContacts,
 * then builds the list and the action bar on that same list. The navigation bar opens
 * SearchContactActivity for a result, and the contact_id it returns takes the same path through
 * onActivityResult. address comes either from the contact named by the contact_id extra or from
 * the contact_addr extra that start puts in.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.ui.mainpage.adapter.ContactListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class PickerContactToPulseActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener
{

    protected ListView listView;
    private TextView emptyView;
    private RelativeLayout navigationBar;
    private RelativeLayout fastScrollerBar;
    /**
     * Filled in place by loadContacts and handed to the adapter as the same list object, so
     * onItemClick positions index straight into it.
     */
    private ArrayList<Contact> displayContacts = new ArrayList<Contact>(); // 所有要显示的

    private ArrayList<Contact> allContacts = new ArrayList<Contact>();
    private ArrayList<Contact> flaggedContacts = new ArrayList<Contact>();// 有标志的列表
    private ArrayList<Contact> unflaggedContacts = new ArrayList<Contact>();// 没有标志的列表
    private ActionBar actionBar;
    private View customView;
    private ImageView leftButton;
    private TextView titleView;

    private ContactListAdapter adapter;
    protected static final int REQUEST_CODE_FORWARD = 1;

    private Context context;

    private String address;
    private String contactId;
    private String selectedContactId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);
        context = this;
        // Must run before initViews so displayContacts already holds the ordered contacts when the
        // adapter is attached.
        loadContacts();
        initViews();
        initActionBar();
    }

    private void loadContacts()
    {
        contactId = getIntent().getStringExtra("contact_id");
        if (contactId != null)
        {
            Contact contact = ContactDB.getInstance().getContactById(contactId);
            address = contact.getMainAccount();
            // Keeps only the part before the at sign, e.g. "lee@mail" becomes "lee"; an account
            // without "@" makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            address = address.substring(0, address.indexOf("@"));
        }
        else
        {
            address = getIntent().getStringExtra("contact_addr");
        }
        allContacts = ContactDB.getInstance().getContactList(false);
        if (allContacts != null && allContacts.size() >= 1)
        {
            // Sorting before the split keeps each group in comparator order: sorted A (flag 1), B
            // (flag 0), C (flag 1) are displayed as A, C, B.
            sortContacts(allContacts);
            displayContacts.clear();
            flaggedContacts.clear();
            unflaggedContacts.clear();

            for (Contact contact : allContacts)
            {
                if (contact.getFlag() == 1)
                {
                    flaggedContacts.add(contact);
                }
                else
                {
                    unflaggedContacts.add(contact);
                }
            }
            displayContacts.addAll(flaggedContacts);
            displayContacts.addAll(unflaggedContacts);
        }
        else
        {
            // A null or empty query result leaves displayContacts empty, so the list shows
            // emptyView.
            allContacts = new ArrayList<Contact>();
        }

    }

    private void initViews()
    {
        listView = (ListView) findViewById(R.id.mail_contacts_show_lv);
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar_rly);
        navigationBar.setVisibility(View.VISIBLE);
        // Tapping the bar opens contact search rather than filtering this list in place.
        navigationBar.setOnClickListener(this);
        fastScrollerBar = (RelativeLayout) findViewById(R.id.fast_scroller_bar);
        fastScrollerBar.setVisibility(View.GONE);
        adapter = new ContactListAdapter(context, displayContacts, false, true);
        listView.setAdapter(adapter);
    }

    @SuppressLint("NewApi")
    private void initActionBar()
    {

        actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.action_bar_sure_text);
        customView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        leftButton = (ImageView) customView.findViewById(R.id.iv_left_button);
        leftButton.setOnClickListener(this);

        titleView = (TextView) customView.findViewById(R.id.tv_title);
        titleView.setText("脉动");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_FORWARD:
                // resultCode is not checked; a search closed through its cancel button sets no
                // result intent, so data is null and this activity stays open.
                if (data != null)
                {
                    selectedContactId = data.getStringExtra("contact_id");
                    ContactDetailActivity.startPicker(context, selectedContactId, address);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplies only contact_addr, so loadContacts takes its else branch and uses this value as
     * address.
     */
    public static void start(Context context, String contact_addr)
    {
        Intent intent = new Intent(context, PickerContactToPulseActivity.class);
        intent.putExtra("contact_addr", contact_addr);
        context.startActivity(intent);
    }

    private void sortContacts(ArrayList<Contact> data)
    {
        Collections.sort(data, new PickerContactNameComparator(PickerContactToPulseActivity.this));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left_button:
                finish();
                break;
            case R.id.navigation_bar_rly:
                Intent i = new Intent(context, SearchContactActivity.class);
                i.putExtra("contact_type", 1);
                // SearchContactActivity treats select_view 1 as return-the-contact_id mode and
                // contact_type 1 as the getContactList(false) query, the same query used by
                // loadContacts here.
                i.putExtra("select_view", 1); // 0表示脉动，1表示选择当前联系人
                startActivityForResult(i, REQUEST_CODE_FORWARD);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Contact contact = displayContacts.get(position);
        // The adapter draws displayContacts directly, so position maps to the tapped contact
        // without any offset.
        ContactDetailActivity.startPicker(context, contact.getContactID(), address);
        finish();
    }
}
