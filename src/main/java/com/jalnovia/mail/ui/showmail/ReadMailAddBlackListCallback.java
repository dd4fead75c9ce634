/*
 * Receives the parsed RespBlackListBean for an add-to-blacklist request, which
 * ReadMailEventHandler routes here on message code 36871, and writes it to DialogUtils.log as JSON
 * built by a new Gson.
 */
package com.jalnovia.mail.ui.showmail;

import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.google.gson.Gson;

class ReadMailAddBlackListCallback implements ActivityStateRegistry.DataCallback<RespBlackListBean> {
    ReadMailAddBlackListCallback(ReadMailEventHandler parent) {
        this.parent = parent;
    }

    final ReadMailEventHandler parent;

    @Override
    public void onEvent(RespBlackListBean response) {
        DialogUtils.log("MESSAGE_ADD_BLACK_LIST=" + new Gson().toJson(response));
    }
}
