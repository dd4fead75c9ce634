/*
 * Carries out on the main thread, where the activity's field initializer created it, what the
 * add-account work reports, keyed by msg.what. Code 1 dismisses the progress dialog and opens
 * Oauth2Activity with no transition animation. Code 2 swaps the dialog for an upgrade prompt wired
 * to UpgradeClickListener and LaterClickListener, and code 3 shows a network error message. Other
 * codes are ignored.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.core.util.DialogUtils;

class AddAccountHandler extends Handler {
	final AddAccountActivity activity;

    AddAccountHandler(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            DialogUtils.dismissProgressDialog();
            Intent intent = new Intent();
            intent.setClass(activity, Oauth2Activity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            break;
        case 2:
        	DialogUtils.dismissProgressDialog();
        	DialogUtils.showConfirmDialog(activity, "请升级您的用户，使用便捷的Gmail代收服务", null, new UpgradeClickListener(this), new LaterClickListener(this), "升级用户", "稍后再说", false);
        	break;
        case 3:
        	DialogUtils.dismissProgressDialog();
        	DialogUtils.showMessageDialog(activity, "网络状况不好，请稍后再试", null, new DismissClickListener(this));
        	break;
        default:
        	break;
        }
    }
}
