package com.jalnovia.mail.ui.showmail;

import android.view.View;

class SenderAddressClickListener implements android.view.View.OnClickListener
{

    SenderAddressClickListener(SimpleMailAdapter simplemailadapter, String s, String s1)
    {
    	adapter=simplemailadapter;
    	address=s;
    	name=s1;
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
