/*
 * Handles message 36865 for AccountAuthManager's handler. The int "code" in the message data
 * selects TOKEN_S for 0, TOKEN_F for 1 or NO_NET for 2, reported to owner.callback if one is set.
 * Any other code reports nothing.
 */
package com.jalnovia.mail.core.manager;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.ui.common.ActivityStateRegistry;

/**
 * Token消息处理
 */
class TokenMessageHandler implements Handler.Callback {
    final AccountAuthManager owner;

    TokenMessageHandler(AccountAuthManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 36865:
            int code = msg.getData().getInt("code");
            if (owner.callback!=null) {
                if (code == 0) {
                    owner.callback.getAouthIsSuccess(AccountAuthManager.AuthResult.TOKEN_S);
                } else if (code == 1) {
                    owner.callback.getAouthIsSuccess(AccountAuthManager.AuthResult.TOKEN_F);
                } else if (code == 2) {
                    owner.callback.getAouthIsSuccess(AccountAuthManager.AuthResult.NO_NET);
                }
            }
            // The owner's handler is unregistered after this message even when no callback is set
            // or the code is unknown.
            ActivityStateRegistry.registry.unregister(owner.handler);
            break;
        default:
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
