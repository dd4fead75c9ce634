/*
 * Handles the login response for a third-party mail account. On 200 with a body, it derives a user
 * id from the body and stores an OAuth entry and a new account under that id plus a fixed
 * mail-domain suffix. It then registers push and flags auto-login. A 400 means bad credentials;
 * other codes and transport failures report a busy system.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

class LoginResponseHandler extends AsyncHttpResponseHandler {
    final OtherMailLoginActivity activity;
    /**
     * Account name the user logged in with, used to check and bind the phone mapping.
     */
    final String m_account;

    LoginResponseHandler(OtherMailLoginActivity otherMailLoginActivity, String str) {
        this.activity = otherMailLoginActivity;
        this.m_account = str;
    }

    @Override // com.loopj.android.http.AsyncHttpResponseHandler
    public void onSuccess(int i, String str) {
        new Gson();
        // A 200 with a null body changes nothing.
        if (i == 200) {
            if (str != null) {
                String x = MailAccountService.getInstance().getUserIdFromEntity(str);
                // The id-to-account mapping is saved only for an account the service already knows
                // and that is not yet bound, so an existing binding is kept.
                if (MailAccountService.getInstance().containsMail(this.m_account) && !MailAccountService.getInstance().isAccountBound(this.m_account)) {
                    MailAccountService.getInstance().saveMailPhoneMapping(x, this.m_account);
                }
                // The stored value is the response body, a plus sign and the current time in
                // milliseconds.
                MailAccountService.getInstance().saveOauthEntry(x + "@wo.cn", String.valueOf(str) + "+" + System.currentTimeMillis());
                // The access token comes from parsing a newly built body-plus-timestamp string, in
                // the same format stored just above.
                MailAccountService.getInstance().addAccount(x + "@wo.cn", MailAccountService.getInstance().parseOauthEntity(String.valueOf(str) + "+" + System.currentTimeMillis()).getAccess_token(), true, false, null);
                this.activity.addPushEntry();
                AutoLoginBusiness.autoLoginFlag = true;
            }
        } else if (i == 400) {
            // Within this class, the progress dialog is dismissed only in this branch and in
            // onFailure.
            DialogUtils.dismissProgress();
            DialogUtils.showToast("用户名密码错误");
        } else {
            DialogUtils.showToast("系统繁忙，请稍后再试");
        }
    }

    @Override // com.loopj.android.http.AsyncHttpResponseHandler
    public void onFailure(Throwable th, String str) {
        DialogUtils.dismissProgress();
        DialogUtils.showToast("系统繁忙，请稍后再试");
        if (th != null && str != null) {
            DialogUtils.printLog("error:" + th + ";content:" + str);
        }
    }
}
