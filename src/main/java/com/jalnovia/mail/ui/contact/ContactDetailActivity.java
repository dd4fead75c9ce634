/*
 * Displays one contact passed in by intent extras, with a checkbox tied to a selection helper and
 * an action bar whose two buttons either close the screen or start composing a mail. launch builds
 * the intent, and onCreate reads the two extras and the current account, wires the action bar,
 * then obtains the selection helper before initContactInfo, which needs it to bind the checkbox.
 */
package com.jalnovia.mail.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.wo.activity.MessageCompose;
import com.jalnovia.mail.wo.activity.WoMailActivity;

import com.melletix.k9.Account;
import unnamed.ContactSelectionFactory;
import unnamed.ContactSelectionHelper;
import com.melletix.k9.mail.Address;
import com.melletix.k9.Preferences;

/**
 * Shows a single contact's name and mail address.
 */
public class ContactDetailActivity extends WoMailActivity implements OnClickListener {

    private String mAddress;

    private Account mCurrentAccount;

    private TitleBar titleBar;

    private CheckBox mSelectChk;

    private TextView mNameTxt;

    private TextView mAddrTxt;

    private ContactSelectionHelper mContactSelectionHelper;

    private Context context;

    private String mName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mail_contacts_detail_lyt);
        context = this;
        Intent intent = getIntent();
        // Either extra is null when the caller left it out; the name case is guarded in
        // initContactInfo, while the address is used as it is.
        mName = intent.getStringExtra("recipient_name");
        mAddress = intent.getStringExtra("recipient_address");
        mCurrentAccount = Preferences.getPreferences(this).getCurrentAccount();
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_contact_detail);
        setupActionBar(titleBar.getCustomView());

        // Must be obtained before initContactInfo below, which calls bindCheckBox on it.
        mContactSelectionHelper = ContactSelectionFactory.getHelper(context);
        initContactInfo();
    }

    private void setupActionBar(View customView) {
        ImageButton mEditBtn = (ImageButton) customView.findViewById(R.id.edit_email);
        Button mBackBtn = (Button) customView.findViewById(R.id.return_contact_list);
        TextView mTitleName = (TextView) customView.findViewById(R.id.title);
        mTitleName.setText(R.string.contact_detail);

        mBackBtn.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
    }

    /**
     * Fills in the contact's name, address and selection state.
     */
    private void initContactInfo() {
        mNameTxt = (TextView) findViewById(R.id.mail_contact_name);
        // A missing name keeps whatever text the layout gives the view, rather than calling
        // setText with null.
        if (mName != null) {
            mNameTxt.setText(mName);
        }
        mAddrTxt = (TextView) findViewById(R.id.mail_contact_addr);
        mAddrTxt.setText(mAddress);
        mSelectChk = (CheckBox) findViewById(R.id.mail_contact_select_chk);
        // Address takes the mail address first and the display name second; the same pair is
        // passed to the compose call in onClick.
        Address contactItem = new Address(mAddress, mName);
        mContactSelectionHelper.bindCheckBox(contactItem, mSelectChk);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.return_contact_list:
            finish();
            break;
        case R.id.edit_email:
            // Opens the compose screen for the account read in onCreate, prefilled with this
            // contact's name and address.
            MessageCompose.startCompose(this, mCurrentAccount, mName, mAddress);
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

    public static void launch(Context context, String Name, String address) {
        // These extra keys must match the ones onCreate reads, or the detail screen receives null
        // for that value.
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("recipient_name", Name);
        intent.putExtra("recipient_address", address);
        context.startActivity(intent);

    }
}
