/*
 * Handles the result of a proxy collect-account query. On success it converts the collected
 * accounts into MailAccount objects stored on the activity and, when any exist, sends the owner's
 * prepared message to the UI handler; on failure it closes the progress dialog and shows a retry
 * message.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.List;

class ProxyMailQueryCallback implements ProxyCollectManager.CollectCallback {
    final CollectAccountCallback owner;

    ProxyMailQueryCallback(CollectAccountCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onCollectResult(List<MailCollectAccount> collectAccounts, String
            collectAccount, boolean isSuccess) {
        if (isSuccess) {
            DialogUtils.dismissProgressDialog();
            this.owner.activity.accountList = ProxyCollectManager.getInstance()
                    .convertToMailAccounts(collectAccounts);
            // A null or empty conversion ends silently, with no message sent and no error shown.
            if (this.owner.activity.accountList != null && this.owner.activity.accountList
                    .size() > 0) {
                this.owner.activity.uiHandler.sendMessage(this.owner.message);
                return;
            }
            return;
        }
        DialogUtils.dismissProgressDialog();
        DialogUtils.showMessage("系统繁忙，请重试");
    }
}
