/*
 * Confirm handler for the mobile-network update prompt shown when current_update_type is "1". It
 * starts the update service with the first version entry's download URL and stores false under the
 * "update" preference, the same steps ForceUpdateListener runs.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.DialogInterface;

import com.jalnovia.mail.business.data.update.CheckUpdateResponseModel;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;

class NetworkUpdateConfirmListener implements DialogInterface.OnClickListener {
   final MainHandler owner;
   final CheckUpdateResponseModel model;

   NetworkUpdateConfirmListener(MainHandler owner, CheckUpdateResponseModel model) {
      this.owner = owner;
      this.model = model;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which) {
      AccountNotificationHandler.startUpdateService(this.model.getListVersionInfo().get(0).info_connect_downloadurl);
      WoMailApplication.getDefaultPreferences().edit().putBoolean("update", false).apply();
   }
}
