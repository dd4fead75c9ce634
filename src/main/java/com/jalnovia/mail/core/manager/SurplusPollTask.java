/*
 * Timer task that looks up the cached phone number on each run. When a number exists, it queries
 * the remaining quota and saves the result through SurplusSaver.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import java.util.TimerTask;

class SurplusPollTask extends TimerTask {
    final FreeflowManager manager;

    SurplusPollTask(FreeflowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        MailAccountService service = MailAccountService.getInstance();
        String phone = service.getUserCachePhone();
        if (!TextUtils.isEmpty(phone)) {
            manager.querySurplus(phone, new SurplusSaver(this, phone));
        }
    }
}
