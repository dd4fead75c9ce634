/*
 * Resolves the Account for the activity's messageReference and starts loading that message, so
 * results arrive through activity.mListener.
 */
package com.jalnovia.mail.ui.showmail;

import com.melletix.k9.Preferences;

class ReadMailLoadMessageRunnable implements Runnable {
    ReadMailLoadMessageRunnable(ReadMailActivity readMailActivity) {
        this.activity = readMailActivity;
    }

    final ReadMailActivity activity;

    @Override
    public void run() {
        // mAccount is set first because the same field is passed to loadMessageForView on the next
        // line.
        activity.mAccount = Preferences.getPreferences(activity).getAccount(
                activity.messageReference.accountUuid);
        activity.mController
                .loadMessageForView(activity.mAccount,
                        activity.messageReference.folderName,
                        activity.messageReference.uid,
                        activity.mListener);
    }
}
