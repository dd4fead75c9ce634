/*
 * Handles the second account query started by AccountLoadCallback, using that callback's activity
 * and email. Success opens the collection list and failure shows a busy toast; both paths close
 * the loading dialog.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.List;

class AccountReloadCallback
  implements ProxyCollectManager.CollectCallback
{
  final AccountLoadCallback callback;

  AccountReloadCallback(AccountLoadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onCollectResult(List<MailCollectAccount> collection, String code, boolean success)
  {
    // Unlike AccountLoadCallback, this ignores the code and makes no further retry.
    if (success)
    {
      DialogUtils.dismissLoading();
      this.callback.activity.accounts = ProxyCollectManager.getInstance().convertToMailAccounts(collection);
      this.callback.activity.openCollectionList(this.callback.activity.accounts, this.callback.email);
      return;
    }
    DialogUtils.dismissLoading();
    DialogUtils.showToast("系统繁忙，请重试");
  }
}
