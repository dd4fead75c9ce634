/*
 * Mailbox-sync listener. Whenever a folder sync finishes for an account, it removes that account
 * from AccountLoginBusiness.pendingAccounts if present, then logs the lookup and the account's
 * address. The entry goes on the first finished folder, so later folders find nothing to remove.
 */
package com.jalnovia.mail.business.login;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingListener;

class SyncFinishedListener extends MessagingListener {
    final AccountLoginBusiness.AddAccountAction action;

    SyncFinishedListener(AccountLoginBusiness.AddAccountAction addaccountaction) {
        super();
        action = addaccountaction;

    }

    @Override
    public void synchronizeMailboxFinished(Account account, String folderName, int totalMessagesInMailbox,
            int numNewMessages) {
        // A null lookup means the account was never pending or was already removed, so only the
        // logging below runs.
        if (AccountLoginBusiness.pendingAccounts.get(account) != null) {
            NetworkUtils.logDebug(true, "AddMainAccount MessagingController Finished");
            AccountLoginBusiness.pendingAccounts.remove(account);
        }
        NetworkUtils.logDebug(true,
                "AddMainAccount MessagingController Finished addNewAccount.get=" + AccountLoginBusiness.pendingAccounts.get(account));
        NetworkUtils.logDebug(true, "AddMainAccount MessagingController Finished account=" + account.getEmail());
    }
}
