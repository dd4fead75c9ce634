/*
 * Handles the reply of an account auto-setup lookup for an account being added. On code "0" it
 * fills the AccountMailSetup carried as the task payload with a label and with incoming and
 * outgoing server URIs, built from the reply plus the account's mail and password, then passes it
 * all to MailAccountService.addAccount. Every other outcome goes through reportError, which
 * forwards the code minus 100 to AccountLoginBusiness.onLoginError with pendingAccount.
 * pendingAccount is state kept on the shared instance, so each path sets it before reporting so
 * that the error carries the right account.
 */
package com.jalnovia.mail.business.send;

import android.util.Log;

import cn.wo.mail.framework.core.a.handler.SerializableHandler;
import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.account.AccountMailSetup;
import com.jalnovia.mail.business.data.account.AutoResponseAccoutSetupEntity;
import com.jalnovia.mail.business.data.login.AddAccoutMode;
import com.jalnovia.mail.business.login.AccountLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;

public class AutoResponseHandler extends SerializableHandler {
    private static final String TAG = AutoResponseHandler.class.getSimpleName();
    private static AutoResponseHandler instance;
    /**
     * Set from the latest payload that had an account and never reset here, so an error whose
     * payload has no account reports the previous one.
     */
    AddAccoutMode pendingAccount = null;

    @Override
    public int getId() {
        return 0x1195;
    }

    @Override
    public void handleObject(Object param, TaskInfo taskInfo) {
        if (param instanceof AutoResponseAccoutSetupEntity) {

            AutoResponseAccoutSetupEntity autoentity = (AutoResponseAccoutSetupEntity) param;
            try {
                // A payload that is not an AccountMailSetup throws here and reaches the outer
                // catch, giving onLoginError(-101).
                AccountMailSetup setup = (AccountMailSetup) taskInfo.getPayload();
                AddAccoutMode account = setup.mailId;
                // Compared as a string, so a null code takes the else branch, where
                // Integer.valueOf(null) throws and -113 is reported.
                if ("0".equals(autoentity.getCode())) {
                    if (account != null) {
                        pendingAccount = account;
                        setup.setLable(autoentity.getDomain());//设置账户标签
                        // splitUri yields type, host, port and SSL flag, and the rebuilt URIs
                        // below add the account's credentials to them.
                        AccountMailSetup.MailSetting incoming = AccountMailSetup.splitUri(autoentity.getIncomingUri());
                        AccountMailSetup.MailSetting outgoing = AccountMailSetup.splitUri(autoentity.getOutgoingUri());

                        setup.setIncomingUri(AccountMailSetup.getStoreUri(incoming.mailType,
                                incoming.host, incoming.port, incoming.isSSl,
                                account.getMail(), account.getPassword(), AccountMailSetup.getSimpleUri(autoentity.getIncomingUri())));
                        setup.setOutgoingUri(AccountMailSetup.getTransportUri(outgoing.mailType,
                                outgoing.host, outgoing.port, outgoing.isSSl,
                                account.getMail(), account.getPassword(), AccountMailSetup.getSimpleUri(autoentity.getOutgoingUri())));
                        MailAccountService.getInstance().addAccount(account.getMail(), account.getPassword(),
                                account.isCheck(), account.isCollection(), setup);

                    } else {
                        Log.e(TAG, "the AddAccoutMode is null....");
                        // Reported as -102, because reportError subtracts 100.
                        reportError(-2);
                    }
                } else {
                    //记录当前账户，供错误回调使用
                    if (account != null) {
                        pendingAccount = account;
                    }
                    try {
                        // A numeric code such as "5" is reported as -95. A non-numeric code such
                        // as "abc" throws and falls to -13, reported as -113.
                        reportError(Integer.valueOf(autoentity.getCode()).intValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "the code is:" + autoentity.getCode());
                        reportError(-13);
                    }
                }

            } catch (Exception e1) {
                reportError(-1);
                e1.printStackTrace();
            }
        } else {
            // A param of the wrong type is reported as -100.
            reportError(0);
        }
        // Runs on every branch, including after an error was reported.
        super.handleObject(param, taskInfo);
    }

    @Override
    public void handleString(String error, boolean busiError, TaskInfo taskInfo) {
        // Records the account before reporting, so that -103 is sent with it and not with a stale
        // one.
        rememberAccount(taskInfo);
        reportError(-3);
        super.handleString(error, busiError, taskInfo);
    }

    /**
     * save the login params
     *
     * @param taskInfo
     */
    private void rememberAccount(TaskInfo taskInfo) {
        // With a null taskInfo, pendingAccount keeps its old value.
        if (null != taskInfo) {
            AddAccoutMode account = ((AccountMailSetup) taskInfo.getPayload()).mailId;
            if (account != null) {
                pendingAccount = account;
            }
        }
    }

    private void reportError(int code) {
        Log.e(TAG, "the error is:" + code);
        // Shifts every local code down by 100. For example, -3 becomes -103.
        AccountLoginBusiness.getInstance().onLoginError(code - 100, pendingAccount);
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AutoResponseHandler getInstance() {
        if (null != instance) return instance;
        instance = new AutoResponseHandler();
        return instance;
    }
}
