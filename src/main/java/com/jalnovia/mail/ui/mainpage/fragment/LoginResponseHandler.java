/*
 * Handles the reply to an account-and-password login. A 400 reply maps known error codes to
 * toasts. A 200 reply with a body stores the credentials for gesture login, saves the token entry,
 * records an alias-to-user mapping when needed, and hands the full address and access token to the
 * fragment's loginCallback. Any other status, or a network failure, shows the generic busy toast.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.util.Log;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 账号密码登录请求的回调
 */
class LoginResponseHandler extends AsyncHttpResponseHandler {
    final LoginPageFragment fragment;

    /**
     * Kept from the request so that a successful reply can add them to the gesture-password user
     * list.
     */
    final String account;
    final String password;

    LoginResponseHandler(LoginPageFragment loginPageFrag, String account, String password) {
        fragment = loginPageFrag;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess(int statuCode, String content) {
        if (statuCode == 400) {
            DialogUtils.dismissProgress();
            SignGetVerfyCodeResponse authRes = SignGetVerfyCodeResponse.parse(content);
            if (authRes != null) {
                String errorCode = authRes.getErrorCode();
                if ("10008".equals(errorCode)) {
                    DialogUtils.showToast("用户名或者密码错误");
                } else if ("10005".equals(errorCode)) {
                    DialogUtils.showToast("连续登录错误，禁止登录");
                } else {
                    DialogUtils.showToast("系统繁忙，请稍后再试");
                }
            }
        } else {
            if (statuCode == 200) {
                if (content != null) {
                    DialogUtils.showDebugInfo("content->>>>"+content);
                    SharedPreferencesHelper.addGesturePasswordUser(fragment.appContext, account, password);
                    String mUserId = MailAccountService.getInstance().getUserIdFromEntity(content);
                    //保存授权内容
                    MailAccountService.getInstance().saveOauthEntry(mUserId + "@wo.cn", content + "+" + System.currentTimeMillis());
                    // The mapping is saved only for an alias address that containsMail does not
                    // already report, so a repeat login with the same alias does not save it
                    // again.
                    if(MailAccountService.getInstance().isAliasMail(account) && !MailAccountService.getInstance().containsMail(account)){
                        MailAccountService.getInstance().saveMailPhoneMapping(mUserId,account);
                    }

                    // Unlike the code-login handlers, this path does not add the account itself;
                    // the callback receives the full address and the access token parsed from the
                    // body plus a timestamp suffix.
                    fragment.loginCallback.onAccountPairSelected(mUserId + "@wo.cn", MailAccountService.getInstance().parseOauthEntity(content + "+" + System.currentTimeMillis()).getAccess_token());

                    // autoLoginFlag is set true on every successful login and reset to false
                    // straight away for a re-login, which also clears loginPending; reLogin itself
                    // stays unchanged here.
                    AutoLoginBusiness.autoLoginFlag = true;
                    if(LoginPageFragment.reLogin) {
                        AutoLoginBusiness.autoLoginFlag = false;
                        WoMailApplication.loginPending = false;
                    }
                }
            } else {
                DialogUtils.showToast("系统繁忙，请稍后再试");
            }
        }
    }

    @Override
    public void onFailure(Throwable arg0, String content) {
        DialogUtils.dismissProgress();
        DialogUtils.showToast("系统繁忙，请稍后再试");
        if (arg0 != null && content != null) {
            Log.d(LoginPageFragment.TAG, "error:" + arg0 + ";content:" + content);
        }
    }
}
