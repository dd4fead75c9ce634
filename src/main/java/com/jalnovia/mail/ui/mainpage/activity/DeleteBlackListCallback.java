/*
 * Handles a successful remove-from-blacklist response. It logs the response as JSON. When res_code
 * is "0000", it shows a toast, drops the entry at the activity's removePosition from blackList,
 * and then pushes the list to the adapter and refreshes it.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.google.gson.Gson;

class DeleteBlackListCallback implements ActivityStateRegistry.DataCallback {
    final BlackListMessageHandler messageHandler;

    DeleteBlackListCallback(BlackListMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public void onEvent(Object data) {
        handleDeleteResponse((RespBlackListBean) data);
    }

    public void handleDeleteResponse(RespBlackListBean data) {
        DialogUtils.logDebug("MESSAGE_DELETE_BLACK_LIST=" + new Gson().toJson(data));
        if (data.getRes_code().equals("0000")) {
            DialogUtils.showToast("移除成功");
            // The local list is changed only while an adapter exists, so with no adapter blackList
            // still holds the removed entry.
            if (messageHandler.blackListActivity.adapter != null) {
                messageHandler.blackListActivity.blackList.remove(messageHandler.blackListActivity.removePosition);
                messageHandler.blackListActivity.adapter.setItems(messageHandler.blackListActivity.blackList);
                messageHandler.blackListActivity.adapter.notifyDataSetChanged();
            }
        }
    }
}
