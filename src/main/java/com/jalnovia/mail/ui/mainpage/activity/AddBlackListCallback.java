/*
 * Handles a successful add-to-blacklist response routed here by BlackListMessageHandler. It logs
 * the response as JSON. When res_code is "0000", it sends task 36870, which the same handler
 * routes to the blacklist query callbacks, and then shows a toast.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.google.gson.Gson;
import cn.wo.mail.framework.core.CoreEngine;

class AddBlackListCallback implements ActivityStateRegistry.DataCallback {
    final BlackListMessageHandler messageHandler;

    AddBlackListCallback(BlackListMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public void onEvent(Object data) {
        handleAddResponse((RespBlackListBean) data);
    }

    public void handleAddResponse(RespBlackListBean data) {
        DialogUtils.logDebug("MESSAGE_ADD_BLACK_LIST=" + new Gson().toJson(data));
        if (data.getRes_code().equals("0000")) {
            // Reload the black list after a successful add
            CoreEngine.getInstance().getTaskSender().send(36870, null);
            DialogUtils.showToast("添加成功");
        }
    }
}
