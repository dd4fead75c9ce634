package com.jalnovia.mail.ui.showmail;

import android.view.View;

class SingleMailFlagClickListener implements android.view.View.OnClickListener
{

    SingleMailFlagClickListener(SimpleMailAdapter adapter, SimpleMail mail, int position)
    {
    	this.adapter=adapter;
    	this.mail=mail;
    	this.position=position;
    }

    @Override
    public void onClick(View view)
    {
        boolean flagged = mail.isFlag();
        if(flagged)
            mail.setFlag(false);
        else
            mail.setFlag(true);
        // The listener is optional and gets the whole list, not just this mail.
        if(adapter.mailFlagListener != null)
            adapter.mailFlagListener.onMailFlagClickChanged(adapter.mLists);
        adapter.updateView(position);
    }

    final SimpleMailAdapter adapter;

    final SimpleMail mail;
    final int position;
}
