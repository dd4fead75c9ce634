package com.jalnovia.mail.ui.mainpage.receiver;

import android.content.Context;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
import com.melletix.k9.mail.Folder;

class MailboxSyncTask implements Runnable {
    final WoMaliPushBroadReceiver woMaliPushBroadReceiver;
    final Account account;
    final MessagingController controller;
    final String folderName;
    final MessagingListener listener;
    final Folder folder;
    final Context context;

    MailboxSyncTask(WoMaliPushBroadReceiver receiver, Account account, MessagingController controller, String folderName, MessagingListener listener, Folder folder, Context context) {
        woMaliPushBroadReceiver=receiver;
        this.account = account;
        this.controller = controller;
        this.folderName = folderName;
        this.listener = listener;
        this.folder = folder;
        this.context=context;
    }

    @Override
    public void run() {
        account.setRingNotified(false);
        try {
            controller.synchronizeMailboxSynchronous(account, folderName, listener, folder);
        } catch (AuthenticationTokenFailedException e){
            if (e.getMessage().contains("10000")||e.getMessage().contains("10001")||e.getMessage().contains("10002")){
                AccountAuthManager.getInstance().refreshAccount(account.getEmail(), new AuthResultListener(this));
            }
        }catch (AuthenticationFailedException failedException){
            //忽略其他认证失败
        }

    }
}
