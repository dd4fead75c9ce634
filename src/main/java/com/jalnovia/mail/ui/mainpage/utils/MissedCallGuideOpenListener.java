/*
 * Click handler for the open button of the second guide dialog. It closes the dialog, initialises
 * the SDK with the number part of the account, shows the SDK's message list and records a
 * statistics event.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalnovia.android.wo.mc.MissedCallSDK;
import com.jalnovia.mail.core.util.StatisticsHelper;

class MissedCallGuideOpenListener implements android.view.View.OnClickListener {
    final MissedCallManager manager;
    final Dialog mGuideDialog;
    final String accountId;
    final Context context;

    @Override
    public void onClick(View v)
    {
        mGuideDialog.cancel();
        String account = accountId;
        // Keeps only the text before the first @, so "123@host" gives "123"; an id without @ is
        // used as it is.
        if(accountId.indexOf("@") > -1)
        {
            account = accountId.substring(0, accountId.indexOf("@"));
        }
        MissedCallManager.getInstance().initWithMdn(context, account);
        // The completion action passed to the SDK does nothing when run.
        MissedCallSDK.showMessageListView(context, new NoOpRunnable(this));
        StatisticsHelper.recordSimpleEvent(context, "MissCallGuideSub", "立即开通");
    }

    MissedCallGuideOpenListener(MissedCallManager manager, Dialog mGuideDialog, String accountId, Context context)
    {
        this.manager = manager;
        this.mGuideDialog = mGuideDialog;
        this.accountId = accountId;
        this.context = context;
    }
}
