/*
 * Handles the reply to loading one email's collected accounts. On success it closes the loading
 * dialog and either opens the collection list (code "0") or offers a re-login dialog (codes
 * "10001" and "10002"). On failure it queries once more with an AccountReloadCallback, which
 * finishes the flow.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.collect.MailCollectAccount;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.List;

class AccountLoadCallback
  implements ProxyCollectManager.CollectCallback
{
  final CollectionManagerActivity activity;
  final String email;

  AccountLoadCallback(CollectionManagerActivity activity, String email)
  {
    this.activity = activity;
    this.email = email;
  }

  @Override
  public void onCollectResult(List<MailCollectAccount> collection, String code, boolean success)
  {
    // A success with any other code only closes the loading dialog and shows nothing.
    if (success)
    {
      DialogUtils.dismissLoading();
      if ("0".equals(code))
      {
        this.activity.accounts = ProxyCollectManager.getInstance().convertToMailAccounts(collection);
        this.activity.openCollectionList(this.activity.accounts, this.email);
      }
      else if (("10001".equals(code)) || ("10002".equals(code)))
      {
        // Both dialog listeners take this callback so they can reach its email and activity.
        DialogUtils.showDialog(this.activity, "为保障您的安全请重新登录", "", new ReloginConfirmListener(this), new DialogCancelListener(this), "登录", "取消", false);
      }
    }
    else
    {
      // The loading dialog stays open while the second query runs; AccountReloadCallback closes
      // it, and the catch below closes it if the query throws.
      try
      {
        ProxyCollectManager.getInstance().queryProxyMail(this.email, new AccountReloadCallback(this));
      }
      catch (Exception e)
      {
        DialogUtils.dismissLoading();
        e.printStackTrace();
      }
    }
  }
}
