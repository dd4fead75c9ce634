/*
 * Click handler for a sender header in a conversation row. It passes the address and name it was
 * built with to the adapter's copy-contact dialog.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

class SenderAddressClickListener implements android.view.View.OnClickListener
{

    SenderAddressClickListener(SimpleMailAdapter adapter, String address, String name)
    {
    	this.adapter=adapter;
    	this.address=address;
    	this.name=name;
    }

    @Override
    public void onClick(View view)
    {
        // The tapped sender header opens the copy-contact sheet for this address.
        adapter.initCopyContactDialog(address, name);
    }

     final SimpleMailAdapter adapter;

    final String address;
    final String name;
    
}
