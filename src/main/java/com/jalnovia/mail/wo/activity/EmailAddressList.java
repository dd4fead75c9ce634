/*
 * Shows the email addresses of a Contact passed as the "contact" serializable extra and returns
 * the tapped one to the caller. A missing contact finishes at once with no result set; otherwise
 * the contact's name becomes the title.
 */
package com.jalnovia.mail.wo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnovia.android.R;

public class EmailAddressList extends WoMailListActivity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.email_address_list);

            Contact contact = (Contact) getIntent().getSerializableExtra("contact");

            if (contact == null) {
                    finish();
            } else {
                    // Each row uses email_address_list_item and shows the contact's emailAddresses
                    // in order.
                    ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.email_address_list_item, contact.emailAddresses);

                    ListView listView = getListView();
                    listView.setOnItemClickListener(this);
                    listView.setAdapter(adapter);

                    setTitle(contact.name);
            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The clicked address is shown in a long toast, then returned as the "emailAddress"
            // extra with RESULT_OK before the activity finishes.
            String emailAddress = (String) parent.getItemAtPosition(position);

            Toast.makeText(this, emailAddress, Toast.LENGTH_LONG).show();

            Intent data = new Intent();
            data.putExtra("emailAddress", emailAddress);
            setResult(RESULT_OK, data);
            finish();
    }

}
