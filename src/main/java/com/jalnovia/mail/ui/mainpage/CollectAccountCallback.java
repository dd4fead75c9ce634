/*
 * Routes the result of a ProxyCollectManager collection request. On success with code "0", it
 * converts the collected accounts, stores them on the activity and posts the prepared message to
 * uiHandler. Codes "10001" and "10002" raise a re-login dialog whose buttons go to
 * RetryCollectListener and CancelCollectListener. On failure it falls back to a proxy mail query
 * for the same email.
 */
package com.jalnovia.mail.ui.mainpage;

import android.os.Message;
import android.util.Log;

import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.List;

class CollectAccountCallback implements ProxyCollectManager.CollectCallback {
   final MainActivity activity;
   final Message message;
   final String email;

   CollectAccountCallback(MainActivity activity, Message message, String email) {
      this.activity = activity;
      this.message = message;
      this.email = email;
   }

   @Override
   public void onCollectResult(List<MailCollectAccount> accounts, String code, boolean success) {
      if(success) {
         DialogUtils.dismissLoading();
         if("0".equals(code)) {
            this.activity.accountList = ProxyCollectManager.getInstance().convertToMailAccounts(accounts);
            Log.i("mailCollect", "**********accounts:" + this.activity.accountList.toString() + "accounts.size:" + this.activity.accountList.size());
            // The message is sent only when at least one account came back. An empty conversion
            // leaves the loading dialog dismissed and posts nothing.
            if(this.activity.accountList != null && this.activity.accountList.size() > 0) {
               this.activity.uiHandler.sendMessage(this.message);
            }
         } else if("10001".equals(code) || "10002".equals(code)) {
            DialogUtils.showConfirmDialog(this.activity, "为保障您的安全请重新登录", "", new RetryCollectListener(this), new CancelCollectListener(this), "登录", "取消", false);
            return;
         }

      } else {
         // Loading stays on screen on this path. Only an exception thrown while starting the query
         // dismisses it here.
         try {
            ProxyCollectManager.getInstance().queryProxyMail(this.email, new ProxyMailQueryCallback(this));
         } catch (Exception e) {
            DialogUtils.dismissLoading();
            e.printStackTrace();
         }
      }
   }
}
