/*
 * Handles the result of an account-authentication task. On success it serializes the returned
 * AccountAouthEntity to JSON and stores it, with a timestamp, under the current mail address. It
 * then writes the access token into the account's incoming and outgoing usernames and notifies
 * AccountAuthObserver with code 0. On failure it notifies code 1 when the task progress is 400, or
 * code 2 when a retry is requested; any other failure sends nothing.
 */
package com.jalnovia.mail.business.operation;

import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.account.AccountSettingHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.Account;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 账户认证
 *
 */
public class AccountAuthOpt extends BusinessOpt {
    private static final String TAG = AccountAuthOpt.class
        .getSimpleName();

    private static AccountAuthOpt instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AccountAuthOpt getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new AccountAuthOpt();
            return instance;
        }
    }

    @Override
    public int getId() {
        return 36865;
    }

    @Override
    public Serializable preHandle(Serializable identifier) {
        return identifier;
    }

    @Override
    public void handleSuccess(Object obj, TaskInfo taskInfo) {
        if (obj instanceof AccountAouthEntity) {
            // The entity is turned into JSON here, and saveAccount parses that JSON again to read
            // the token, so both the stored string and the token come from one serialization.
            String mainObject = new Gson().toJson((AccountAouthEntity) obj);
            MailAccountService manager2 = MailAccountService.getInstance();
            String mailStr = manager2.getCurrentMail();
            saveAccount(mailStr, mainObject);
            ActivityStateRegistry.AccountAuthObserver.notifyObservers(36865, 0);
        }
    }

    @Override
    public void handleFailure(String errorMsg, boolean needRetry, TaskInfo taskInfo) {
        // The progress check runs before needRetry, so a progress of 400 yields code 1 even when a
        // retry is requested.
        if (taskInfo != null && taskInfo.getProgress() == 400) {
            ActivityStateRegistry.AccountAuthObserver.notifyObservers(36865,
                1);
        } else if (needRetry){
            ActivityStateRegistry.AccountAuthObserver.notifyObservers(36865,
                2);
        }
    }

    private void saveAccount(String emailAddress, String flusStr) {
        MailAccountService manager2 = MailAccountService.getInstance();
        Gson gson = new Gson();
        AccountAouthEntity entity = gson.fromJson(flusStr,
            AccountAouthEntity.class);
        // The stored value is the JSON followed by "+" and the current epoch milliseconds, for
        // example "{...}+<millis>".
        manager2.saveOauthEntry(emailAddress, flusStr + "+"
            + System.currentTimeMillis());
        AccountSettingHelper helper = new AccountSettingHelper();
        Account account = manager2.findAccount(emailAddress);
        // The access token becomes the username for both the incoming and the outgoing server of
        // the account that findAccount returns for this address.
        helper.updateIncomingUsername(account,
            entity.getAccess_token(), emailAddress);
        helper.updateOutgoingUsername(account,
            entity.getAccess_token(), emailAddress);
    }

}
