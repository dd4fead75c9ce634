/*
 * Receives the result of the token refresh started by PendingSendRunnable. On TOKEN_F it stores a
 * TokenFail flag in the default preferences. It then reports code 32271 through
 * ActivityStateRegistry.StatisticsHelper, but only when the activity's identity view yields
 * non-empty text. On TOKEN_S it queues the held message again through the activity. NO_NET shows
 * the no-network dialog, and any other result is ignored.
 */
package com.jalnovia.mail.ui.sendmail;

import android.text.TextUtils;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.Message;

class TokenResultCallback implements AccountAuthManager.AuthCallback {
    final PendingSendRunnable parent;
    final Account account;
    final Message message;
    final MessagingController controller;

    TokenResultCallback(PendingSendRunnable parent, Account account, Message message, MessagingController controller) {
        this.parent = parent;
        this.account = account;
        this.message = message;
        this.controller = controller;
    }

    @Override
    public void getAouthIsSuccess(AccountAuthManager.AuthResult result) {
        switch (result) {
            case TOKEN_F:
            	// commit writes synchronously and returns a success flag, which is not checked
            	// here.
            	WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
            	// String.valueOf turns a null text into "null", so only an empty text sequence
            	// skips the report.
            	if(!TextUtils.isEmpty(String.valueOf(parent.activity.identityView.getText()))){
            	    ActivityStateRegistry.StatisticsHelper.report(32271, account);	
            	}
                break;
            case TOKEN_S:
            	// Queues using the activity's account field with null as the third argument; the
            	// account held by this callback is used only in the TOKEN_F report.
            	parent.activity.queueOutgoingMessage(parent.activity.account, message, null, controller, parent.activity.getApplication());
                break;
            case NO_NET:
                DialogUtils.showNoNetworkDialog();
                break;
            default:
                break;
        }
    }
}
