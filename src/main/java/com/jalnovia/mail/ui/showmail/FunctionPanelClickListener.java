/*
 * Toggles one row's action panel in the adapter's per-position map. It also refreshes whether a
 * task already exists for this mail, so that updateView shows the right task label when it redraws
 * the row.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IWoMailBusiness;

class FunctionPanelClickListener implements View.OnClickListener {

    FunctionPanelClickListener(SimpleMailAdapter adapter, int position, SimpleMail mail) {
    	this.adapter=adapter;
    	this.position=position;
    	this.mail=mail;
    }

    @Override
    public void onClick(View view) {
        MailUtil.hideSoftKeyboard(adapter.mContext);
        // get() is unboxed, so a position with no entry would throw a NullPointerException;
        // initFunction fills only the positions present at construction.
        adapter.mFunctionMap.put(Integer.valueOf(position), Boolean.valueOf(!adapter.mFunctionMap.get(Integer.valueOf(position))));
        IWoMailBusiness mailBusiness = (IWoMailBusiness)BusinessFactory.getProxy(IWoMailBusiness.class);
        adapter.existTaskAsMail = mailBusiness.existTaskAsMail(mail.getMailMessageId());
        adapter.updateView(position);
    }

    final SimpleMailAdapter adapter;

    final int position;

    final SimpleMail mail;
}
