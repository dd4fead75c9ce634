/*
 * Sends the device's IMSI and IMEI to the core engine as task 20224 and logs that the request has
 * begun. Each value is encrypted with the same device key when it is present. The class keeps one
 * lazily created instance.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import com.jalnovia.mail.business.data.tempaccount.UserPhoneIMDate;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;

import cn.wo.mail.framework.core.CoreEngine;

/**
 * 临时帐户管理者：
 * <p>
 * 注册获取临时帐号
 * <p>
 */
public class TempAccountManager {

    private static final String TAG = TempAccountManager.class.getSimpleName();
    private static TempAccountManager instance = null;

    public static TempAccountManager getInstance() {
        if (null != instance) {
            return instance;
        } else {
            instance = new TempAccountManager();
            return instance;
        }
    }

    private TempAccountManager() {
        init();
    }

    private void init() {
    }

    /**
     * 上传用户临时帐户。
     */
    public void uploadTempAccount(String imsi, String imei) {
        UserPhoneIMDate phoneInfo = new UserPhoneIMDate();
        // A null or empty value is left unset on the entity instead of being encrypted, and the
        // task is still sent even when both values are missing.
        if (!TextUtils.isEmpty(imsi))
            phoneInfo.setImsi(CryptoUtil.encrypt("aiwmDevice", imsi));
        if (!TextUtils.isEmpty(imei))
            phoneInfo.setImei(CryptoUtil.encrypt("aiwmDevice", imei));
        CoreEngine.getInstance().getTaskSender().send(20224, phoneInfo);
        DialogUtils.logInfo("core", "getTempAccount is begining.......................");
    }

}
