/*
 * Confirms the exit choice by closing the dialog and posting message 10. The details handler then
 * steps the web view back or finishes the screen.
 */
package com.valmetra.sdk.activity;

import android.content.DialogInterface;

class ConfirmExitClickListener implements DialogInterface.OnClickListener {

    final ConfirmExitRunnable runnable;

    ConfirmExitClickListener(ConfirmExitRunnable runnable){
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        runnable.activity.handler.sendEmptyMessage(10);
    }
}
