/*
 * Handles the activity's account messages. One message reports a failed login and another a
 * finished add, which moves on to the main screen. A third asks for a direct add using credentials
 * carried in the message bundle.
 */
package com.jalnovia.mail.ui.collection;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MainActivity;

class CollectionHandler extends Handler {
    final UnicomCollectionActivity activity;

    CollectionHandler(UnicomCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // The loading indicator is hidden first. Error code 20035 only gets a toast; any other
        // code goes to AccountNotificationHandler, which is given this handler to use.
        case 262306:

            DialogUtils.hideLoading();

            if (ActivityStateRegistry.getErrorCode(msg) == 20035) {
                DialogUtils.showToast(R.string.login_add_account_input_error);
            } else {
                AccountNotificationHandler accountNotificationHandler = new AccountNotificationHandler(
                        activity);
                accountNotificationHandler.handleLoginResult(activity, msg, this);
            }
            break;

        case 262305:
            DialogUtils.hideLoading();

            Intent intent = new Intent(activity, MainActivity.class);
            // These flags clear the current task and start MainActivity as its root, and finish()
            // then removes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
            break;

        case 262289:
            // A missing or empty "msg" or "msg1" value stays null, so addAccountDirect shows a
            // toast instead of adding an account.
            String username = null;
            if (msg.getData() != null && msg.getData().getString("msg") != null
                    && !msg.getData().getString("msg").equals("")) {
                username = msg.getData().getString("msg");
            }

            String submitPassword = null;
            if (msg.getData() != null && msg.getData().getString("msg1") != null
                    && !msg.getData().getString("msg1").equals("")) {
                submitPassword = msg.getData().getString("msg1");
            }
            activity.addAccountDirect(username, submitPassword);
            break;

        default:
            break;
        }
    }
}
