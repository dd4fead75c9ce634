package com.jalnovia.mail.ui.showmail;

import android.content.DialogInterface;

import com.melletix.k9.mail.Message;

import java.util.ArrayList;
import java.util.List;

class DeleteMailConfirmClickListener implements android.content.DialogInterface.OnClickListener
{

    DeleteMailConfirmClickListener(DeleteMailClickListener param1)
    {
    	parent = param1;
    }

    final DeleteMailClickListener parent;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // -1 is DialogInterface.BUTTON_POSITIVE. The row is removed and the list refreshed before
        // the message held in mMessage is deleted.
        if(which == -1)
        {
            parent.adapter.mFunctionMap.put(Integer.valueOf(parent.position), Boolean.valueOf(!((Boolean)parent.adapter.mFunctionMap.get(Integer.valueOf(parent.position)))));
            parent.adapter.mLists.remove(parent.position);
            parent.adapter.notifyDataSetChanged();
            List<Message> list = new ArrayList<Message>();
            list.add(parent.adapter.mMessage);
            parent.adapter.mController.deleteMessages(list, null);
        }
    }
}
