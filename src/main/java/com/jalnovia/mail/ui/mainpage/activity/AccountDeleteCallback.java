/*
 * Handles the server reply to deleting a collected account. It always closes the loading dialog
 * first. On success it removes the account from the activity's list, reached through the listener,
 * and refreshes the adapter; any other outcome shows a retry toast.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.List;

class AccountDeleteCallback
  implements ProxyCollectManager.CollectCallback
{
  final CollectionDeleteListener listener;
  final String email;

  AccountDeleteCallback(CollectionDeleteListener listener, String email)
  {
    this.listener = listener;
    this.email = email;
  }

  @Override
  public void onCollectResult(List<MailCollectAccount> collection, String code, boolean success)
  {
    DialogUtils.dismissLoading();
    // Both the success flag and code "0" are required; a successful call with another code still
    // ends at the error toast.
    if ((success) && ("0".equals(code)))
    {
      DialogUtils.showToast("删除成功");
      // accounts is reassigned before it is passed to the adapter, so the adapter gets the list
      // that removeAccount returned.
      this.listener.activity.accounts = ProxyCollectManager.getInstance().removeAccount(this.email, this.listener.activity.accounts);
      this.listener.activity.adapter.setAccounts(this.listener.activity.accounts);
      this.listener.activity.adapter.notifyDataSetChanged();
      return;
    }
    DialogUtils.showToast("服务器繁忙，请稍后重试");
  }
}
