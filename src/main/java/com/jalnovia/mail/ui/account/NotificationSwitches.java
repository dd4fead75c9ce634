/*
 * Exposes notification toggles by forwarding each call to the MailAccountService singleton. The
 * flags follow the service methods called, not these names: notification uses the vibrate flag,
 * vibrate uses the ring flag, setSoundEnabled writes the push flag, and setRingEnabled and
 * isSoundEnabled share the signature flag.
 */
package com.jalnovia.mail.ui.account;

import android.content.Context;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.melletix.k9.Account;

public class NotificationSwitches{

    private Context context;
    private Account account;

    public NotificationSwitches(Context context){
        this.context = context;
        // The account is looked up once, at construction, using the current uuid.
        account = MailAccountService.getInstance().getAccountByUuid(MailAccountService.getInstance().getCurrentUuid());
    }

    /**
     * 设置通知
     * @param value
     */
    public void setNotificationEnabled(boolean value){
        MailAccountService.getInstance().setVibrateEnabled(value);
    }
    public boolean isNotificationEnabled(){
        return MailAccountService.getInstance().isVibrateEnabled();
    }

    /**
     * 设置振动
     * @param value
     */
    public void setVibrateEnabled(boolean value){
        MailAccountService.getInstance().setRingEnabled(value);
    }
    public boolean isVibrateEnabled(){
        return MailAccountService.getInstance().isRingEnabled();
    }

    /**
     * 设置声音
     * @param value
     */
    public void setSoundEnabled(boolean value){
        MailAccountService.getInstance().setPushEnabled(value);
    }

    /**
     * Writes the signature flag, which is the one isSoundEnabled reads back.
     */
    public void setRingEnabled(boolean value){
        MailAccountService.getInstance().setSignatureEnabled(value);
    }
    public boolean isSoundEnabled(){
        return MailAccountService.getInstance().isSignatureOn();
    }
}
