/*
 * Click handler for a row's show-all-contacts toggle. It switches the mail to the full contact
 * view. When the conversation holds more than one mail, it also opens this row, loads its content
 * if needed, marks it read and scrolls it to the top.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;

class ShowAllContactsClickListener implements android.view.View.OnClickListener
{

    ShowAllContactsClickListener(SimpleMailAdapter adapter, SimpleMail mail, int position)
    {
    	this.adapter=adapter;
    	this.mail=mail;
    	this.position=position;
    }

    @Override
    public void onClick(View view)
    {
        // Shows all contacts, setting type 3 even from type 2.
        mail.setShowType(3);
        // A single-mail list skips these steps and only refreshes the row and records the event.
        if(adapter.mLists.size() > 1)
        {
            adapter.mailFlagListener.onShowText();
            String body = mail.getTotalBody();
            // Same load rule as a row tap: missing attachments or an empty body trigger loading.
            if(mail.isHasAttachment() && !mail.isLoadAttach() || "".equals(body))
                adapter.mAttachmentsListener.mailLoadingAttach(mail);
            adapter.setOtherItemOne(position);
            adapter.mailFlagListener.onMailSingleItemAtSecondThird(adapter.mLists.get(position), adapter.holder, position);
            mail.setRead(true);
            // An offset of 0 pins this row's top to the list's top edge.
            adapter.mListView.setSelectionFromTop(position, 0);
        }
        adapter.updateView(position);
        StatisticsHelper.recordSimpleEvent(adapter.mContext, "full_info", "\u5C55\u793A\u5B8C\u6574/\u9690\u85CF");
    }

    final SimpleMailAdapter adapter;

    final SimpleMail mail;
    final int position;
}
