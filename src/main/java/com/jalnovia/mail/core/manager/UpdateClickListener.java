/*
 * Positive button of the upgrade prompt. It runs a version check with UpdateChecker on the given
 * context and handler, passing true, and then dismisses the prompt. The check starts before the
 * dialog is dismissed.
 */
package com.jalnovia.mail.core.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.jalnovia.mail.ui.discover.update.UpdateChecker;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final Handler handler;

    UpdateClickListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateChecker checker = new UpdateChecker(context, handler, true);
        checker.checkVersion();
        dialog.dismiss();
    }
}
