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

    MailToTaskClickListener(SimpleMailAdapter simplemailadapter, int i, SimpleMail simplemail)
    {
    	this.adapter=simplemailadapter;
    	this.position=i;
    	this.mail=simplemail;
    }

    @Override
    public void onClick(View view)
    {
        // Closes the panel before leaving the list.
        adapter.mFunctionMap.put(Integer.valueOf(position), Boolean.valueOf(!((Boolean)adapter.mFunctionMap.get(Integer.valueOf(position)))));
        adapter.updateView(position);
        // Opens the existing task when one was found by the last panel toggle. Otherwise it starts
        // a new task prefilled with this mail's subject, body, star and To addresses.
        if(adapter.existTaskAsMail)
        {
            TaskInfoActivity.actionTaskInfoFormMail(adapter.mContext, mail.getMailMessageId());
        } else
        {
            // false asks for the full recipient list, not the single-mail form.
            ArrayList arraylist = ScreenUtil.toAddressMapList(Boolean.valueOf(false), mail.getToAddresses());
            ArrayList arraylist1 = new ArrayList();
            if(arraylist != null && arraylist.size() > 0)
            {
                String s;
                for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); arraylist1.add(s))
                {
                    HashMap hashmap = (HashMap)iterator.next();
                    s = (String)hashmap.get("address");
                }

            }
            NewTaskActivity.actionForwardToTask(adapter.mContext, mail.getMailMessageId(), mail.getSubject(), mail.getTotalBody(), mail.isFlag(), arraylist1);
        }
    }

     final SimpleMailAdapter adapter;

    final int position;
    final SimpleMail mail;
    
}
