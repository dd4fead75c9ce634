/*
 * Runs a blocking sync of one folder, and then refreshes the folder list too when the fragment's
 * account uses an IMAP store. On an authentication failure it first stops the fragment's loading
 * state. It then either requests a token refresh, whose AuthRetryCallback reruns the sync on
 * success, or reports the account under a numeric code through WoMailApplication.addAccount.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
import com.melletix.k9.mail.Store;

class SyncMailboxTask implements Runnable {
    final Account account;
    final String folderName;
    final MessageListFragment fragment;
    final MessagingListener listener;
    SyncMailboxTask(MessageListFragment fragment, Account account, String folderName,MessagingListener listener){
        this.fragment = fragment;
        this.account = account;
        this.folderName = folderName;
        this.listener = listener;
    }
    private void refreshTokenAndRetry(final Account account){

        AccountAuthManager.getInstance().refreshAccount(account.getEmail(), new AuthRetryCallback(this, account));
    }
    @Override
    public void run() {

        account.setRingNotified(false);
        try{
            fragment.controller.synchronizeMailboxSynchronous(account, folderName, listener, null);

            if(fragment.account != null) {
                String url = fragment.account.getStoreUri();
                // The store type comes from decoding the stored URI, and only the exact string
                // IMAP triggers the folder list refresh.
                String nt = Store.decodeStoreUri(url).type;
                if ("IMAP".equals(nt)) {
                    MessagingController.getInstance(WoMailApplication.getInstance())
                            .listFoldersSynchronous(fragment.account, true, null);
                }
            }
        }
        catch (AuthenticationTokenFailedException e) {
            // Both failure paths clear the folder's loading flag and update the UI before choosing
            // how to recover.
            fragment.currentFolder.loading = false;
            fragment.updateLoadingState();
            String message = e.getMessage();
            // The three codes are matched as substrings anywhere in the message; any other message
            // reports the account under 32266.
            if(message.contains("10000") || message.contains("10001") || message.contains("10002")) {//  token认证错误
                refreshTokenAndRetry(account);
            } else {//其他错误
                WoMailApplication.getInstance().addAccount(32266,account);
            }
        }catch(AuthenticationFailedException e){
            fragment.currentFolder.loading = false;
            fragment.updateLoadingState();
            // A plain authentication failure is retried with a token only for addresses that
            // isWoDomain accepts; all others are reported under 20024.
            if(MailAccountService.getInstance().isWoDomain(account.getEmail())){
                refreshTokenAndRetry(account);
            } else {
                WoMailApplication.getInstance().addAccount(20024,account);
            }
        }

    }
}
