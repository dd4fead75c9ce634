/*
 * Reacts to a message from the push platform by turning contact sync on and starting a sync of the
 * default account's inbox. The context and controllers are kept in fields that execute fills on
 * each call. Nothing calls the private wake-lock helper from within this class.
 */
package com.jalnovia.mail.ippush;

import android.content.Context;
import android.os.PowerManager;

import com.valvalio.openplatform.service.PushMessageExecute;
import com.melletix.k9.K9;
import com.melletix.k9.controller.MessagingController;

import com.jalnovia.mail.util.ContactSyncUtil;
import com.melletix.k9.Preferences;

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

        // The context is stored before use, because the contact sync call below reads it from the
        // field.
        mContext = context;

        ContactSyncUtil.getInstance().setSyncEnabled(mContext, true);
        // The inbox sync is skipped when the application object is not yet set, but contact sync
        // is still switched on.
        if (K9.app != null) {
            mPreferences = Preferences.getPreferences(K9.app);
            mController = MessagingController.getInstance(K9.app);

            mController.synchronizeMailbox(mPreferences.getDefaultAccount(), mPreferences.getDefaultAccount().getInboxFolderName(), null, null);
        }
        // The return value carries no result; callers always receive null.
        return null;
    }

    /**
     * 唤醒cpu
     */
    private void wakeSrc(Context context) {

        // Builds a wake lock that turns the screen on bright and wakes the device. acquire(5000)
        // releases it on its own after five seconds.
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock((
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                "wake");
        wl.acquire(5000);
    }
}
