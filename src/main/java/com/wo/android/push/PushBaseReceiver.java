/*
 * Base receiver that turns push broadcasts into calls on five abstract hooks that subclasses
 * implement. Each broadcast first runs the SDK setup, then picks a PushClient handler by intent
 * action and, for the push action, by the "what" extra. The handler is given a PushReceiverProxy,
 * which forwards its callbacks to this receiver's hooks; for the notification callbacks it first
 * passes the bundle through NotificationStore.extractMessage. Download-complete broadcasts go
 * through the same proxy.
 */
package com.wo.android.push;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.SdkRuntime;
import com.jalnovia.android.common.util.StringUtil;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.PushClient;
import com.jalnovia.android.push.notification.NotificationStore;

/**
 * 推送消息接收器的基类。
 */
public abstract class PushBaseReceiver extends BroadcastReceiver {

    /**
     * 首次登录成功时调用。
     * 
     * @param context 上下文。
     * @param clientId 客户端ID。
     */
    public abstract void onRegistered(Context context, String clientId);

    /**
     * 收到一条推送消息。
     * 
     * @param context 上下文。
     * @param message 消息内容。
     */
    public abstract void onMessageReceived(Context context, Bundle message);

    /**
     * 消息通知已显示。
     * 
     * @param context 上下文。
     * @param id 通知的标识。
     * @param message 消息内容。
     */
    public abstract void onNotificationShowed(Context context, int id, Bundle message);

    /**
     * 消息通知被点击。
     * 
     * @param context 上下文。
     * @param id 通知的标识。
     * @param message 消息内容。
     */
    public abstract void onNotificationClicked(Context context, int id, Bundle message);

    /**
     * 消息通知被删除。
     * 
     * @param context 上下文。
     * @param id 通知的标识。
     * @param message 消息内容。
     */
    public abstract void onNotificationCanceled(Context context, int id, Bundle message);

    /**
     * Static because the system creates a new receiver object for each broadcast; the flag is
     * shared by every instance in the process and starts out false again only when the process
     * does.
     */
    private static boolean registered = false;

    /** 消息接收代理，将推送SDK的回调转发给本接收器。 **/
    class PushReceiverProxy implements PushCallback {

        /**
         * The flag is set only after onRegistered returns, so if that hook throws, the next
         * successful login calls it again.
         */
        @Override
        public void onLoginCompleted(Context context, int errCode, String clientId) {
            // 仅在首次登录成功时通知注册完成。
            if (!registered && errCode == 0) {
                PushBaseReceiver.this.onRegistered(context, clientId);
                registered = true;
            }
        }

        /**
         * Registration results are ignored here, so a type 2 broadcast produces no hook call;
         * onRegistered is driven by login instead.
         */
        public void onRegisterCompleted(Context context, int errCode, String clientId) {

        }

        @Override
        public void onMessageReceived(Context context, Bundle message) {
            PushBaseReceiver.this.onMessageReceived(context, message);
        }

        /**
         * The notification id handed to the hook is the int the SDK passes in, unchanged.
         */
        @Override
        public void onNotificationShowed(Context context, int method, Bundle message) {
            PushBaseReceiver.this.onNotificationShowed(context, method,
                    NotificationStore.extractMessage(message));
        }

        @Override
        public void onNotificationCanceled(Context context, int method, Bundle message) {
            PushBaseReceiver.this.onNotificationCanceled(context, method,
                    NotificationStore.extractMessage(message));
        }

        @Override
        public void onNotificationClicked(Context context, int method, Bundle message) {
            PushBaseReceiver.this.onNotificationClicked(context, method,
                    NotificationStore.extractMessage(message));
        }
    }

    /**
     * Setup runs on every broadcast and before any handler, so modes and client state are in place
     * however the process came to receive it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        SdkRuntime.ensureInitialized();
        PushConfiguration.applyModes(context);
        PushClient.init(context);
        PushReceiverProxy receiver = new PushReceiverProxy();

        // A missing extra gives -1, which matches no case and ends in the warning below.
        int type = intent.getIntExtra("what", -1);
        Logger.debug("PushBaseReceiver", "Received (action=%s,type=%d)", intent.getAction(), type);

        // 按消息类型分发给代理。
        if (StringUtil.isEqual(intent.getAction(),
                PushConfiguration.getAction("android.push.action"))) {

            // Type codes: 1 message, 2 register result, 3 login result, 4 notification clicked, 5
            // notification canceled, 6 notification button clicked.
            switch (type) {
                case 1:
                    PushClient.handleMessageReceived(intent.getExtras(), receiver);
                    break;
                case 2:
                    PushClient.handleRegisterCompleted(intent.getExtras(), receiver);
                    break;

                case 3:
                    PushClient.handleLoginCompleted(intent.getExtras(), receiver);
                    break;

                case 4:
                    PushClient.handleNotificationClicked(intent.getExtras(), receiver);
                    break;

                case 5:
                    PushClient.handleNotificationCanceled(intent.getExtras(), receiver);
                    break;

                case 6:
                    PushClient.handleNotificationButtonClicked(intent.getExtras(), receiver);
                    break;

                default:
                    Logger.warn("PushBaseReceiver", "Invalid action type (type=%d)", type);
                    break;
            }

        } else if (StringUtil.isEqual(intent.getAction(),
                DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            // The "what" extra is not consulted here; any download completion goes to the download
            // handler.
            PushClient.handleDownloadCompleted(intent.getExtras(), receiver);

        } else {
            Logger.warn("PushBaseReceiver", "Invalid action (action=%s)", intent.getAction());
        }
    }
}
