/*
 * Handles the server's order-status reply for one phone number. If any returned code is zero, it
 * marks that number as on, notifies the free-flow screen and fetches the remaining quota;
 * otherwise it stops the quota poll timer.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import cn.wo.mail.framework.core.net.DeviceInfo;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class ActivationCallback implements FreeflowManager.OrderStatusListener {
    final FreeflowManager outerManager;
    final FreeflowManager manager;
    final String accountKey;

    ActivationCallback(FreeflowManager outerManager, FreeflowManager manager, String accountKey) {
        this.outerManager = outerManager;
        this.manager = manager;
        this.accountKey = accountKey;
    }

    @Override
    public void onOrderStatus(String[] orderStatus) {
        try {
            boolean isActive = false;
            // Codes arrive as the comma-split pieces of one string. For example "2,0" gives
            // {"2","0"}, and the second piece is 0, so the loop stops with isActive true. Empty
            // pieces are skipped.
            for (int i = 0; i < orderStatus.length; i++) {
                if (!TextUtils.isEmpty(orderStatus[i])) {
                    int status = Integer.parseInt(orderStatus[i]);
                    if (status == 0) {
                        isActive = true;
                        break;
                    }
                }
            }
            if (isActive) {
                // 通知二级界面可以免流量
                ActivityStateRegistry.HandlerRegistry.notifyChange(1799, DeviceInfo.getPhoneType());
                // 更新账户情况
                manager.updateAccountStatus(accountKey, FreeflowManager.STATUS_ON);

                outerManager.refreshSurplus(manager, accountKey);
            } else {
                manager.stopSurplusTimer();
            }
        } catch (Exception e) {
            // A piece that is not an integer throws NumberFormatException, which ends the call
            // with no state change.
            return;
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
    }
}
