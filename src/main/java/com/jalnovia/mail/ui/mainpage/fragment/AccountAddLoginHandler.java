/*
 * Handles the reply to the add-account sign-in. A 200 with a body stores the credentials for
 * gesture password, saves a token entry under the new address and adds the account. Every other
 * outcome closes the progress dialog and shows a toast.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The token reply for an own-domain mailbox added on the add-account page: on 200 the sign-in is
 * saved and the account added with its access token; a refused sign-in shows its reason, as the
 * login page's LoginResponseHandler does.
 */
class AccountAddLoginHandler extends AsyncHttpResponseHandler {
    final AccountAddFragment fragment;
    final String account;
    /**
     * Account and password are used only on success, to store the sign-in for gesture password.
     */
    final String password;

    AccountAddLoginHandler(AccountAddFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        // A 200 reply without a body also falls to the busy toast.
        if (statusCode == 200 && content != null) {
            SharedPreferencesHelper.addGesturePasswordUser(fragment.activity, account, password);
            MailAccountService service = MailAccountService.getInstance();
            String userId = service.getUserIdFromEntity(content);
            // The entry is the reply body, a plus sign and the current time in milliseconds; for
            // example, body B at time 1000 gives "B+1000". That same string is saved and then
            // parsed to get the access token.
            String entry = content + "+" + System.currentTimeMillis();
            // The account address is the user id from the reply with "@wo.cn" appended, and it is
            // used both for the saved entry and for the added account.
            service.saveOauthEntry(userId + "@wo.cn", entry);
            service.addAccount(userId + "@wo.cn", service.parseOauthEntity(entry).getAccess_token(), true, false, null);
        } else {
            DialogUtils.dismissProgress();
            DialogUtils.showToast("系统繁忙，请稍后再试");
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        DialogUtils.dismissProgress();
        SignGetVerfyCodeResponse reply = null;
        try {
            // A body that is not JSON throws inside the try and leaves reply null, which leads to
            // the busy toast.
            reply = content == null ? null : new Gson().fromJson(content, SignGetVerfyCodeResponse.class);
        } catch (RuntimeException e) {
            // not the token server's error reply
        }
        // Error code 10008 gives the wrong-credentials toast and 10005 the too-many-failed-logins
        // toast; any other code, or no parsed reply, gives the busy toast.
        if (reply != null && "10008".equals(reply.getErrorCode())) {
            DialogUtils.showToast("用户名或者密码错误");
        } else if (reply != null && "10005".equals(reply.getErrorCode())) {
            DialogUtils.showToast("连续登录错误，禁止登录");
        } else {
            DialogUtils.showToast("系统繁忙，请稍后再试");
        }
    }
}
