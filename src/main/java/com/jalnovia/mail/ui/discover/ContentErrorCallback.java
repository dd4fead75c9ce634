/*
 * Logs a failed discover content request under the hosting activity's tag, joining the error
 * object and debug text into one message; the activity is given no content on failure.
 */
package com.jalnovia.mail.ui.discover;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

/**
 * 请求失败回调
 */
class ContentErrorCallback implements ActivityStateRegistry.ErrorCallback {

    final DiscoverHandler handler;

    ContentErrorCallback(DiscoverHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onEvent(int what, String errObj, String debug) {
        DialogUtils.logError(handler.activity.tag,
                "the CONTEXT_EXPAND_GET_PAGES fire fail ...errorCode is: "
                        + errObj + ";msg is:" + debug);
    }
}
