/*
 * Positive answer of the row delete confirmation: toggles the row's panel flag, drops the row from
 * the adapter's list, redraws, and asks the messaging controller to delete the adapter's mMessage.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.DialogInterface;

import com.melletix.k9.mail.Message;

import java.util.ArrayList;
import java.util.List;

class DeleteMailConfirmClickListener implements android.content.DialogInterface.OnClickListener
{

    DeleteMailConfirmClickListener(DeleteMailClickListener deleteListener)
    {
    	this.deleteListener = deleteListener;
    }

    final DeleteMailClickListener deleteListener;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The row is removed and the list refreshed before the message held in mMessage is deleted.
        if(which == DialogInterface.BUTTON_POSITIVE)
        {
            // The map needs an entry for this position, since a missing one would unbox null.
            deleteListener.adapter.mFunctionMap.put(Integer.valueOf(deleteListener.position), Boolean.valueOf(!deleteListener.adapter.mFunctionMap.get(Integer.valueOf(deleteListener.position))));
            // remove(int) drops by index; every row after it moves down by one.
            deleteListener.adapter.mLists.remove(deleteListener.position);
            deleteListener.adapter.notifyDataSetChanged();
            List<Message> list = new ArrayList<Message>();
            list.add(deleteListener.adapter.mMessage);
            // The controller gets a one-element list and no listener for the result.
            deleteListener.adapter.mController.deleteMessages(list, null);
        }
    }
}
