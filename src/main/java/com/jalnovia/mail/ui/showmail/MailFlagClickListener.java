package com.jalnovia.mail.ui.showmail;

import android.view.View;

class MailFlagClickListener implements android.view.View.OnClickListener
{

    MailFlagClickListener(SimpleMailAdapter adapter, SimpleMail mail, int position)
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
        // Serves both the single mail's star and the action panel's flag button. The listener is
        // optional and gets the whole list, not just this mail; updateView refreshes the star and its label.
        if(adapter.mailFlagListener != null)
            adapter.mailFlagListener.onMailFlagClickChanged(adapter.mLists);
        adapter.updateView(position);
    }

    final SimpleMailAdapter adapter;

    final SimpleMail mail;
    final int position;
}
