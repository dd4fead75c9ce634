/*
 * Collapses a row's full contact list back to show type 2; in a list of several mails it also
 * makes this row the current mail, marks it read and redraws it.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;

class HideAllContactsClickListener implements android.view.View.OnClickListener
{

    HideAllContactsClickListener(SimpleMailAdapter adapter, SimpleMail mail, int position)
    {
    	this.adapter=adapter;
    	this.mail=mail;
    	this.position=position;
    }

    @Override
    public void onClick(View view)
    {
        // Back to type 2. In a multi-mail list the row is redrawn again after the listener runs.
        mail.setShowType(2);
        adapter.updateView(position);
        adapter.setOtherItemOne(position);
        if(adapter.mLists.size() > 1)
        {
            adapter.mailFlagListener.onShowText();
            // Called before setRead(true) so that the activity still sees the mail as unread and
            // writes the SEEN flag for it.
            adapter.mailFlagListener.onMailSingleItemAtSecondThird(adapter.mLists.get(position), adapter.holder, position);
            mail.setRead(true);
            adapter.updateView(position);
        }
        // Same event key and label as the expand tap.
        StatisticsHelper.recordSimpleEvent(adapter.mContext, "full_info", "\u5C55\u793A\u5B8C\u6574/\u9690\u85CF");
    }

     final SimpleMailAdapter adapter;

    final SimpleMail mail;
    final int position;
}
