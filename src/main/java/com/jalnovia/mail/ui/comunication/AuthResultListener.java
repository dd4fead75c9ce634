/*
 * Reacts to the result of an account token refresh for a message list fragment. On success it
 * resynchronises the fragment's current folder; on token failure it ends the refresh and opens the
 * login page for the account email. With no network it ends the refresh and shows an error dialog.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;

class AuthResultListener implements AccountAuthManager.AuthCallback{
    final MessageListFragment fragment;

    AuthResultListener(final MessageListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void getAouthIsSuccess(final AccountAuthManager.AuthResult success) {

        switch (success) {
            case TOKEN_S:
                DialogUtils.logInfo("refresh success");
                fragment.synchronizeFolder(fragment.account, fragment.folderName, fragment.queueListener, null);
                break;
            case TOKEN_F:
                fragment.finishRefresh();
                MailAccountService.getInstance().openLoginPage(fragment.accountEmail, fragment.getActivity());
                break;
            case NO_NET:
                fragment.finishRefresh();
                DialogUtils.showDialog(fragment.getActivity(),"网络链接失败，请检查网络设置",null);
                break;
            // Any other result does nothing, and finishRefresh is not called.
            default:
                break;
        }
    }
}
