/*
 * Success callback handed to ActivityStateRegistry.handleResponse for the add-to-blacklist
 * response (message 36871). onEvent casts the result to RespBlackListBean, so any other type
 * throws ClassCastException, then writes it as JSON to the debug log.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.google.gson.Gson;

class BlackListResultLogger implements ActivityStateRegistry.DataCallback {
    final MessageListHandler handler;

    BlackListResultLogger(MessageListHandler messagelisthandler)
    {
        handler = messagelisthandler;
    }

    @Override
    public void onEvent(Object obj)
    {
        logBlackList((RespBlackListBean)obj);
    }


    public void logBlackList(RespBlackListBean bean)
    {
        DialogUtils.debug("MESSAGE_ADD_BLACK_LIST=" + (new Gson()).toJson(bean));
    }
}
