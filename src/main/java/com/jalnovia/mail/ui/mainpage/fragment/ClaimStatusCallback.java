/*
 * Handles each poll result for a free-data claim order on behalf of the pocket fragment. Every
 * successful response first sets the fragment's status text to pending. The callback then either
 * stops the shared FreeflowManager's timer or hands control back to the fragment's
 * handleFreeStatus. Failures and unparsable responses take the handleFreeStatus path too.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.text.TextUtils;

import com.jalnovia.mail.core.manager.FreeflowManager;

/**
 * 免流量领取回调
 */
class ClaimStatusCallback implements FreeflowManager.OrderStatusListener {

    final MainPagePocketFragment owner;

    final FreeflowManager syncManager;

    ClaimStatusCallback(MainPagePocketFragment owner, FreeflowManager syncManager) {
        this.owner = owner;
        this.syncManager = syncManager;
    }

    @Override
    public void onOrderStatus(String[] response) {
        // True here means at least one entry parsed to 0, which keeps polling through
        // handleFreeStatus. Only when no entry is 0 is the timer stopped; for example {"1", "",
        // "0"} sets it true.
        boolean stop = false;
        try {
            // 当中有一个待领取状态就继续轮询
            for (int i = 0; i < response.length; i++) {
                if (!TextUtils.isEmpty(response[i])
                        && Integer.parseInt(response[i]) == 0) {
                    stop = true;
                    break;
                }
            }
            owner.setFreeStatus("待领取");

            if (!stop) {
                syncManager.stopSurplusTimer();
            } else {
                owner.handleFreeStatus(syncManager);
            }
        } catch (Exception e) {
            owner.handleFreeStatus(syncManager);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        owner.handleFreeStatus(syncManager);
    }
}
