package com.jalnovia.mail.ippush;

import android.content.Context;
import android.os.PowerManager;

import com.valvalio.openplatform.service.PushMessageExecute;
import com.jalnovia.mail.wo.WoMail;
import com.jalnovia.mail.wo.controller.MessagingController;

import unnamed.ContactSyncUtil;
import unnamed.Preferences;

/**
 * 类描述：接收push消息
 */
public class ReciveMessageFromPushPlatfrom extends PushMessageExecute {

    private Context mContext;
    /**
     * 消息流转
     */
    private MessagingController mController;
    private Preferences mPreferences;

    @Override
    public Object execute(Context context, String ts_message) {

        System.out.println("---------------------------->ReciveMessageFromPushPlatfrom--------------"
                + ts_message);

        mContext = context;

        ContactSyncUtil.getInstance().setSyncEnabled(mContext, true);
        if (WoMail.ah() != null) {
            mPreferences = Preferences.getInstance(WoMail.ah());
            mController = MessagingController.getInstance(WoMail.ah());

            mController.synchronizeMailbox(mPreferences.getAccount(), mPreferences.getAccount().getDefaultFolder(), null, null);
        }
        return null;
    }

    /**
     * 唤醒cpu
     */
    private void wakeSrc(Context context) {

        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock((
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                "wake");
        wl.acquire(5000);
    }
}
