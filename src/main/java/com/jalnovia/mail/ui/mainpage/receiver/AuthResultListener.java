package com.jalnovia.mail.ui.mainpage.receiver;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class AuthResultListener implements AccountAuthManager.AuthCallback {
    final MailboxSyncTask syncTask;

    AuthResultListener(MailboxSyncTask mailboxSyncTask) {
        syncTask = mailboxSyncTask;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {
        switch (result) {
            case TOKEN_S:
                syncTask.woMaliPushBroadReceiver.synchronizeMailbox(syncTask.context, syncTask.account, syncTask.account.getInboxFolderName(), null, null, syncTask.controller);
                break;
            case TOKEN_F:
                WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
                ActivityStateRegistry.instance.onEvent(32270, syncTask.account);
                break;
            case NO_NET:
                DialogUtils.showNoNetworkHint();
                break;
            default:
                break;
        }
    }
}
