/*
 * Handler owned by one DiscoverActivity. For a message whose what is 32769, it parses the payload
 * into DiscoverContent and AppRequestEntity and passes it to the result or the error callback.
 */
package com.jalnovia.mail.ui.discover;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.business.data.discover.AppRequestEntity;
import com.jalnovia.mail.business.data.discover.DiscoverContent;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

/**
 * <code>DiscoverHandler</code>
 * <p>
 * 处理发现内容请求结果的消息</p>
 */
class DiscoverHandler extends Handler {
    final DiscoverActivity activity;

    DiscoverHandler(DiscoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 发现内容请求返回的消息
        if (msg.what == 32769) {
            ActivityStateRegistry.parseResult(msg, DiscoverContent.class, AppRequestEntity.class, "",
                    new ContentResultCallback(DiscoverHandler.this), new ContentErrorCallback(DiscoverHandler.this));
        }
        // Any other message code gets only the base Handler call.
        super.handleMessage(msg);
    }

}
