/*
 * Send-mail button of the adapter's copy-contact dialog: starts SendMailActivity with the
 * contact's name and address as extras, then dismisses adapter.dialog.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.Intent;
import android.view.View;

import com.jalnovia.mail.ui.sendmail.SendMailActivity;

class CopyContactSendMailClickListener implements android.view.View.OnClickListener
{

    CopyContactSendMailClickListener(SimpleMailAdapter adapter, String name, String address)
    {
    	this.adapter=adapter;
    	this.name=name;
    	this.address=address;
    }

    @Override
    public void onClick(View view)
    {
        // Opens compose with the tapped contact's name and address, then closes the copy dialog.
        Intent intent = new Intent(adapter.mContext, SendMailActivity.class);
        // Neither value is checked, so a null name or address goes into the intent as a null
        // extra.
        intent.putExtra("contact_name", name);
        intent.putExtra("contact_addr", address);
        adapter.mContext.startActivity(intent);
        // Dismissal comes after startActivity, so the dialog closes whether or not compose has
        // appeared yet.
        adapter.dialog.dismiss();
    }

    final SimpleMailAdapter adapter;

    final String name;
    final String address;
}
