/*
 * HTTP response handler that checks a page request before the change activity loads it. It turns
 * the status code into either an account refresh or a message to the activity's handler.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

class PageLoadCheckHandler extends AsyncHttpResponseHandler {
    final AccountSettingChangeWomailByNameOrPswActivity activity;
    /**
     * Chooses the message sent on HTTP 200: true sends 0 and false sends 1, and ActivityHandler
     * treats both by setting the cookie and loading the request URL.
     */
    final boolean forward;

    PageLoadCheckHandler(AccountSettingChangeWomailByNameOrPswActivity accountSettingChangeWomailByNameOrPswActivityz, boolean flag) {
        activity = accountSettingChangeWomailByNameOrPswActivityz;
        forward = flag;

    }

    @Override
    public void onSuccess(int statusCode, String content) {
        super.onSuccess(statusCode, content);
        DialogUtils.logMessage("mmm...AsyncHttpClient statusCode=" + statusCode);
        switch (statusCode) {
            // A 401 shows progress and asks AccountAuthManager to refresh the current setting
            // mail's account, passing the activity's callback.
            case 401:
                DialogUtils.showProgressDialog();
                AccountAuthManager.getInstance().refreshAccount(AccountSettingChangeWomailByNameOrPswActivity.curSettingMail, activity.renameCallback);
                break;
            case 200:
                activity.handler.sendEmptyMessage(forward ? 0 : 1);
                break;
            default:
                // Any other status, like any failure below, posts code 2 after 3000 ms, which
                // ActivityHandler turns into a progress dialog.
                activity.handler.sendEmptyMessageDelayed(2, 3000L);
                break;
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        activity.handler.sendEmptyMessageDelayed(2, 3000L);
    }
}
