/*
 * Searches the locally stored contacts for text typed into the action bar field, then either opens
 * the chosen contact's detail page or returns its contact_id to the caller. The contact_type extra
 * chooses which getContactList query fills allContacts, and the select_view extra chooses the
 * outcome. A select_view of 0 starts ContactDetailActivity with the pulse action; any other value
 * sets RESULT_OK with contact_id and finishes. search filters allContacts, sorts the matches,
 * gives them to the adapter and records a statistics event. onItemClick indexes into
 * searchResults, the list most recently given to the adapter.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.UiUtil;
import com.jalnovia.mail.ui.mainpage.adapter.ContactListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SearchContactActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    protected ListView listView;
    private TextView emptyView;
    private RelativeLayout fastScrollerBar;
    private ActionBar actionBar;
    private EditText searchInput;

    private ContactListAdapter adapter;
    private int contactType = 1;
    private int selectView = 1;
    private Context context;

    ArrayList<Contact> searchResults = new ArrayList<Contact>();
    private ArrayList<Contact> allContacts = new ArrayList<Contact>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);
        context = this;
        initViews();
        // initViews runs first, so the adapter is built on the empty initial allContacts;
        // loadContacts then assigns a new list, and rows appear only after search passes results
        // to the adapter.
        loadContacts();
        initActionBar();
    }

    private void loadContacts()
    {
        contactType = getIntent().getIntExtra("contact_type", 1);
        // A missing select_view extra means 0, the detail page mode, even though the field starts
        // at 1.
        selectView = getIntent().getIntExtra("select_view", 0);
        if (contactType == 0)
        {
            allContacts = ContactDB.getInstance().getContactList(true);
        }
        else
        {
            allContacts = ContactDB.getInstance().getContactList(false);
        }
    }

    private void initViews()
    {
        listView = (ListView) findViewById(R.id.mail_contacts_show_lv);
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        fastScrollerBar = (RelativeLayout) findViewById(R.id.fast_scroller_bar);
        fastScrollerBar.setVisibility(View.GONE);
        adapter = new ContactListAdapter(context, allContacts, false, true);
        listView.setAdapter(adapter);
    }

    @SuppressLint("NewApi")
    private void initActionBar()
    {
        actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.search_result_layout);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        searchInput = (EditText) actionBar.getCustomView().findViewById(R.id.edit_input_search);

        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and the soft keyboard are requested at once so typing can start without a tap.
        imm.showSoftInput(searchInput, 0);

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        actionBar.getCustomView().findViewById(R.id.btn_cancel).setOnClickListener(this);
        actionBar.getCustomView().findViewById(R.id.btn_input_cancel).setOnClickListener(this);
    }

    void search(String key)
    {
        // A null or empty key returns early, leaving the previous results and the adapter's
        // content in place.
        if (key != null && !key.equals(""))
        {
            searchResults = filterContacts(key);
            sortContacts(searchResults);
            if (adapter != null)
            {
                adapter.setContacts(searchResults);
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("keyword", key);
            // Records the keyword and the match count as strings, e.g. key "li" with 3 matches
            // gives num "3".
            map.put("num", "" + searchResults.size());
            StatisticsHelper.recordEvent(context, "social_search", map, "脉动搜索");
        }
    }

    private void sortContacts(ArrayList<Contact> data)
    {
        Collections.sort(data, new SearchContactNameComparator(SearchContactActivity.this));
    }

    private ArrayList<Contact> filterContacts(String key)
    {
        ArrayList<Contact> contactList = new ArrayList<Contact>();
        if (allContacts != null && allContacts.size() > 0)
        {
            // Case-insensitive substring match on display name, first-letter spelling, full name
            // or main account, skipping null fields; key "Li" matches a main account "bolin@mail"
            // because it contains "li".
            for (Contact contact : allContacts)
            {
                // 搜索中文和英文
                if ((contact.getShowName() != null && contact.getShowName().toLowerCase().contains(key.toLowerCase()))
                    || (contact.getFirstSpell() != null && contact.getFirstSpell().toLowerCase().contains(key.toLowerCase())) || (contact.getFullName() != null && contact.getFullName().toLowerCase().contains(key.toLowerCase()))
                    || (contact.getMainAccount() != null && contact.getMainAccount().toLowerCase().contains(key.toLowerCase())))
                {
                    contactList.add(contact);
                }
            }
        }
        // A new list is returned on each call; an empty or null allContacts gives an empty list.
        return contactList;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_cancel:
                UiUtil.hideKeyboard(context);
                finish();
                break;
            case R.id.btn_input_cancel:
                // Clears the field and reopens the keyboard; search ignores an empty key, so the
                // results already shown stay.
                searchInput.setText("");
                UiUtil.showKeyboard(context, searchInput);
                break;
            default:
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position is valid for searchResults only because that list is the one handed to the
        // adapter.
        if (selectView == 0)
        {
            Intent intent = new Intent(context, ContactDetailActivity.class);
            intent.putExtra("contact_id", searchResults.get(position).getContactID());
            intent.setAction("com.jalnovia.mail.action.CONTACT_PULSE");
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("contact_id", searchResults.get(position).getContactID());
            // PickerContactToPulseActivity reads this contact_id in its onActivityResult.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
