/*
 * Turns a short tap on a collapsed mail's body into an expansion, following the same steps as
 * ExpandMailClickListener. Down and up times are written to shared preferences, so the duration is
 * measured across separate touch events.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.MotionEvent;
import android.view.View;

class MailBodyTouchListener implements android.view.View.OnTouchListener
{

    MailBodyTouchListener(SimpleMailAdapter adapter, SimpleMail mail, int position)
    {
    	this.adapter=adapter;
    	this.mail=mail;
    	this.position=position;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            adapter.sp.edit().putLong("downTime", System.currentTimeMillis()).apply();
        else
        if(event.getAction() == MotionEvent.ACTION_UP)
            adapter.sp.edit().putLong("upTime", System.currentTimeMillis()).apply();
        // On a down event this still reads the previous tap's up time. For example, down at 1000
        // with an old up at 900 gives -100 and is ignored, while a later up at 1200 gives 200 ms
        // and expands the mail.
        long tapDuration = adapter.sp.getLong("upTime", 0L) - adapter.sp.getLong("downTime", 0L);
        if(tapDuration > 0L && tapDuration < 300L && mail.getShowType() != 2 && mail.getShowType() != 3)
        {
            adapter.mailFlagListener.onShowText();
            mail.setShowType(2);
            adapter.mailFlagListener.onMailSingleItemAtSecondThird(adapter.mLists.get(position), adapter.holder, position);
            mail.setRead(true);
            String body = mail.getTotalBody();
            if(mail.isHasAttachment() && !mail.isLoadAttach() || "".equals(body))
                adapter.mAttachmentsListener.mailLoadingAttach(mail);
            adapter.setOtherItemOne(position);
            adapter.mailFlagListener.onMailSingleItemAtSecondThird(adapter.mLists.get(position), adapter.holder, position);
            mail.setRead(true);
            adapter.updateView(position);
            adapter.mListView.setSelectionFromTop(position, 0);
        }
        // Returning false leaves the event unconsumed, so the web view still handles it.
        return false;
    }

    final SimpleMailAdapter adapter;

    final SimpleMail mail;
    final int position;
}
