/*
 * Confirms blacklisting a sender from a mail thread. On the positive button it drops the current
 * row, deletes the open message, sends the sender's address as a one-entry blacklist request and
 * closes the activity.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.DialogInterface;

import cn.wo.mail.framework.core.CoreEngine;

import com.jalnovia.mail.business.data.login.ReqBlackList;

import java.util.ArrayList;
import java.util.List;

class ReadMailThreadBlackListClickListener implements DialogInterface.OnClickListener {
    ReadMailThreadBlackListClickListener(ReadMailActivity readMailActivity, String mailAddr) {
        this.activity = readMailActivity;
        this.mailAddr = mailAddr;
    }

    final ReadMailActivity activity;
    final String mailAddr;

    /**
     * Same as ReadMailBlackListClickListener, but it first removes the item at mItemIndex and refreshes the
     * adapter. ReadMailEventHandler handles what 36871 by only logging the RespBlackListBean result.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            // mItemIndex is used as a position, so it must still point at the open mail's row in
            // simpleMails. Notifying the adapter right after keeps the list in step with the
            // removal.
            activity.simpleMails.remove(activity.mItemIndex);
            activity.adapter.notifyDataSetChanged();

            // deleteMessages takes a list, so the single open message is wrapped in one.
            List msgs = new ArrayList();
            msgs.add(activity.mMessage);
            activity.mController.deleteMessages(msgs, null);

            ArrayList<String> blackList = new ArrayList<String>();
            blackList.add(mailAddr);
            ReqBlackList listBean = new ReqBlackList();
            listBean.setList(blackList);
            CoreEngine.getInstance().getTaskSender()
                    .send(36871, listBean);

            activity.finish();
        }
    }
}
