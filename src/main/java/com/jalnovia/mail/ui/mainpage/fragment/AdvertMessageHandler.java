/*
 * Routes messages from the fragment's UI thread queue. Only what == 3 is acted on: it takes the
 * "phone" string from the message data and hands it to the fragment's startValmeTra.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

/**
 * 消息处理
 */
class AdvertMessageHandler extends Handler {
    private final MainPagePocketFragment fragment;

    AdvertMessageHandler(MainPagePocketFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        // Any other what value falls through the switch and is ignored.
        switch (msg.what) {
            case 3: {// 开启广告墙

                // getString returns null if the sender put no "phone" key, and that null is passed
                // on unchanged.
                String phone = msg.getData().getString("phone");
                NetworkUtils.logDebug(true, "handle123 START_ADVERT_WALL phone="
                                + phone);
                fragment.startValmeTra(phone);
            }

                break;
        }
    }
}
