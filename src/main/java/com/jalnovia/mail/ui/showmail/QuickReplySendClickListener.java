/*
 * Send button of a row's quick reply: passes the adapter's shared quickText and the mail at the
 * stored position to mailFlagListener.onMailQuickReplay.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

class QuickReplySendClickListener implements android.view.View.OnClickListener
{

    QuickReplySendClickListener(SimpleMailAdapter adapter, int position)
    {
    this.adapter=adapter;
    this.position=position;
    }

    @Override
    public void onClick(View view)
    {
        // Sends only non-empty text. mailFlagListener must be set.
        if(adapter.quickText != null && adapter.quickText.length() > 0)
            adapter.mailFlagListener.onMailQuickReplay(adapter.quickText, adapter.mLists.get(position));
    }

   final SimpleMailAdapter adapter;

   /**
    * Index into adapter.mLists taken at bind time.
    */
   final int position;
}
