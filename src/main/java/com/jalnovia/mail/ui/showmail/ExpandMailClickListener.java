/*
 * Expands a mail row when the row is tapped. A mail already in show type 2 or 3 is left alone;
 * otherwise it moves to type 2. With more than one mail, it also loads a missing body or pending
 * attachments, collapses another expanded row, marks the mail read and scrolls it to the top. The
 * row is then redrawn and a statistics event is recorded.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.mail.core.util.StatisticsHelper;

class ExpandMailClickListener implements android.view.View.OnClickListener
{

    ExpandMailClickListener(SimpleMailAdapter adapter, SimpleMail mail, int position)
    {
    	this.adapter=adapter;
    	this.mail=mail;
    	this.position=position;
    }

    @Override
    public void onClick(View view)
    {
        if(mail.getShowType() == 2 || mail.getShowType() == 3) {
            return;
        } else
        {
            mail.setShowType(2);
            if(adapter.mLists.size() > 1)
            {
                adapter.mailFlagListener.onShowText();
                String body = mail.getTotalBody();
                // && binds tighter than ||, so loading runs either when attachments exist but are
                // not loaded or when the body is empty.
                if(mail.isHasAttachment() && !mail.isLoadAttach() || "".equals(body))
                    adapter.mAttachmentsListener.mailLoadingAttach(mail);
                adapter.setOtherItemOne(position);
                adapter.mailFlagListener.onMailSingleItemAtSecondThird(adapter.mLists.get(position), adapter.holder, position);
                mail.setRead(true);
                adapter.mListView.setSelectionFromTop(position, 0);
            }
            adapter.updateView(position);
            StatisticsHelper.recordSimpleEvent(adapter.mContext, "full_info", "\u5C55\u793A\u5B8C\u6574/\u9690\u85CF");
        }
    }

     final SimpleMailAdapter adapter;

    final SimpleMail mail;
    final int position;
}
