/*
 * Dispatches Handler messages for BlackListActivity by their what code. Codes 36870, 36871 and
 * 36872 each go to ActivityStateRegistry.handleResponse with RespBlackListBean as the type, a
 * label, and a matching pair of success and error callbacks for query, add and remove. Other codes
 * skip the switch. Every message then calls BlackListActivity.isInBackground. Returning false
 * leaves the message open to the Handler's own handleMessage.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class BlackListMessageHandler implements Handler.Callback {
    final BlackListActivity blackListActivity;

    BlackListMessageHandler(BlackListActivity activity) {
        blackListActivity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 36870:
                ActivityStateRegistry.handleResponse(message, RespBlackListBean.class, "黑名单查询",
                        new QueryBlackListCallback(this),
                        new QueryBlackListErrorCallback(this));
                break;
            case 36871:
                ActivityStateRegistry.handleResponse(message, RespBlackListBean.class, "添加黑名单",
                        new AddBlackListCallback(this),
                        new AddBlackListErrorCallback(this));
                break;
            case 36872:
                ActivityStateRegistry.handleResponse(message, RespBlackListBean.class, "移除黑名单",
                        new DeleteBlackListCallback(this),
                        new DeleteBlackListErrorCallback(this));
                break;
        }
        BlackListActivity.isInBackground();
        return false;
    }
}
