/*
 * Handles the result of refreshing an account's token after a mailbox sync failed on
 * authentication. On TOKEN_S it starts the fragment's folder sync again, using the fragment's own
 * account, folder and queue listener. On TOKEN_F it commits a TokenFail flag to default
 * preferences and posts code 32269 with the account. On NO_NET it shows the network error dialog,
 * and any other result does nothing.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.core.manager.AccountAuthManager.AuthCallback;
import com.jalnovia.mail.core.manager.AccountAuthManager.AuthResult;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.Account;

class AuthRetryCallback implements AuthCallback{
    final Account account;
    final SyncMailboxTask task;
    AuthRetryCallback(SyncMailboxTask task, Account account){
        super();
        this.task = task;
        this.account = account;
    }
    @Override
    public void getAouthIsSuccess(AuthResult result) {
        switch(result) {
            case TOKEN_S:
                task.fragment.synchronizeFolder( task.fragment.account, task.fragment.folderName, task.fragment.queueListener, null);
                break;
            case TOKEN_F:
                WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
                ActivityStateRegistry.AccountNotifier.post(32269, account);
                break;
            case NO_NET:
                DialogUtils.showNetworkError();
                break;
        }
    }
}
