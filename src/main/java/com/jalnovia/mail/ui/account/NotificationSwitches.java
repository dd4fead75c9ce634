package com.jalnovia.mail.ui.account;

import android.content.Context;

import com.jalnovia.mail.core.manager.AccountManager2;
import com.melletix.k9.Account;

public class NotificationSwitches{

    private Context context;
    private Account account;

    public NotificationSwitches(Context context){
        this.context = context;
        account = AccountManager2.getInstance().getAccountByUuid(AccountManager2.getInstance().getCurrentUuid());
    }

    /**
     * 设置通知
     * @param value
     */
    public void setNotificationEnabled(boolean value){
        AccountManager2.getInstance().setVibrateEnabled(value);
    }
    public boolean isNotificationEnabled(){
        return AccountManager2.getInstance().isVibrateEnabled();
    }

    /**
     * 设置振动
     * @param value
     */
    public void setVibrateEnabled(boolean value){
        AccountManager2.getInstance().setRingEnabled(value);
    }
    public boolean isVibrateEnabled(){
        return AccountManager2.getInstance().isRingEnabled();
    }

    /**
     * 设置声音
     * @param value
     */
    public void setSoundEnabled(boolean value){
        AccountManager2.getInstance().setPushEnabled(value);
    }

    public void setRingEnabled(boolean value){
        AccountManager2.getInstance().setSignatureEnabled(value);
    }
    public boolean isSoundEnabled(){
        return AccountManager2.getInstance().isSignatureOn();
    }
}
