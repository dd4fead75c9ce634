package com.jalnovia.mail.ui.showmail;

import android.content.DialogInterface;

import cn.wo.mail.framework.core.CoreEngine;

import com.jalnovia.mail.business.data.login.ReqBlackList;

import java.util.ArrayList;
import java.util.List;

class ReadMailBlackListClickListener implements DialogInterface.OnClickListener {
    ReadMailBlackListClickListener(ReadMailActivity readMailActivity, String mailAddr) {
        this.activity = readMailActivity;
        this.mailAddr = mailAddr;
    }

    final ReadMailActivity activity;
    final String mailAddr;

    /**
     * On confirm, deletes the shown message, sends a blacklist request for mailAddr as 36871, and
     * closes the screen. Unlike ReadMailThreadBlackListClickListener, it leaves simpleMails and the adapter
     * untouched.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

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
