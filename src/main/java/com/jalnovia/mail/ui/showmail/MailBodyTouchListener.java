package com.jalnovia.mail.ui.showmail;

import android.view.MotionEvent;
import android.view.View;

class MailBodyTouchListener implements android.view.View.OnTouchListener
{

    MailBodyTouchListener(SimpleMailAdapter simplemailadapter, SimpleMail simplemail, int i)
    {
    	adapter=simplemailadapter;
    	mail=simplemail;
    	position=i;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // Actions 0 and 1 are ACTION_DOWN and ACTION_UP. The stamps live in SharedPreferences, so
        // every row shares them.
        if(motionevent.getAction() == 0)
            adapter.sp.edit().putLong("downTime", System.currentTimeMillis()).apply();
        else
        if(motionevent.getAction() == 1)
            adapter.sp.edit().putLong("upTime", System.currentTimeMillis()).apply();
        long l = adapter.sp.getLong("upTime", 0L) - adapter.sp.getLong("downTime", 0L);
        // Expands on a short tap, e.g. down at 1000 and up at 1200 give 200 ms. After a new down
        // the difference is negative until the next up, so moves never match. Returning false
        // keeps WebView scrolling.
        if(l > 0L && l < 300L && mail.getShowType() != 2 && mail.getShowType() != 3)
        {
            adapter.mailFlagListener.onShowText();
            mail.setShowType(2);
            adapter.mailFlagListener.onMailSingleItemAtSecondThird((SimpleMail)adapter.mLists.get(position), adapter.holder, position);
            mail.setRead(true);
            String s = mail.getTotalBody();
            if(mail.isHasAttachment() && !mail.isLoadAttach() || "".equals(s))
                adapter.mAttachmentsListener.mailLoadingAttach(mail);
            adapter.setOtherItemOne(position);
            adapter.mailFlagListener.onMailSingleItemAtSecondThird((SimpleMail)adapter.mLists.get(position), adapter.holder, position);
            mail.setRead(true);
            adapter.updateView(position);
            adapter.mListView.setSelectionFromTop(position, 0);
        }
        return false;
    }

    final SimpleMailAdapter adapter;

    final SimpleMail mail;
    final int position;
}
