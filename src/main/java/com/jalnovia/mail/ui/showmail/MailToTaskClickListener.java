/*
 * Flips the row's action panel state and then takes one of two paths. It opens the task already
 * linked to the mail, or it starts a new task prefilled with the mail's id, subject, body, flag
 * and recipient addresses.
 */
package com.jalnovia.mail.ui.showmail;

import android.view.View;

import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.task.ui.NewTaskActivity;
import com.jalnovia.task.ui.TaskInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class MailToTaskClickListener implements android.view.View.OnClickListener
{

    MailToTaskClickListener(SimpleMailAdapter adapter, int position, SimpleMail mail)
    {
    	this.adapter=adapter;
    	this.position=position;
    	this.mail=mail;
    }

    @Override
    public void onClick(View view)
    {
        adapter.mFunctionMap.put(Integer.valueOf(position), Boolean.valueOf(!adapter.mFunctionMap.get(Integer.valueOf(position))));
        adapter.updateView(position);
        // existTaskAsMail was last set by FunctionPanelClickListener for the mail whose panel was
        // opened; it chooses which screen starts.
        if(adapter.existTaskAsMail)
        {
            TaskInfoActivity.actionTaskInfoFormMail(adapter.mContext, mail.getMailMessageId());
        } else
        {
            ArrayList toAddressMaps = ScreenUtil.toAddressMapList(Boolean.valueOf(false), mail.getToAddresses());
            ArrayList toAddresses = new ArrayList();
            if(toAddressMaps != null && toAddressMaps.size() > 0)
            {
                String address;
                // The update clause adds each address after the body has read it, so the
                // recipients keep their order; a null or empty map list leaves the list empty.
                for(Iterator iterator = toAddressMaps.iterator(); iterator.hasNext(); toAddresses.add(address))
                {
                    HashMap addressMap = (HashMap)iterator.next();
                    address = (String)addressMap.get("address");
                }

            }
            NewTaskActivity.actionForwardToTask(adapter.mContext, mail.getMailMessageId(), mail.getSubject(), mail.getTotalBody(), mail.isFlag(), toAddresses);
        }
    }

     final SimpleMailAdapter adapter;

    final int position;
    final SimpleMail mail;
    
}
