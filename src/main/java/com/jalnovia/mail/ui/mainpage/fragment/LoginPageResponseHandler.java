/*
 * Handles the server reply to a verification-code login started from LoginPageFragment. A 400
 * reply clears the code field, stops the countdown, and maps the parsed error code to a toast or,
 * for 40006, to the fragment's register dialog. A 200 reply with a body saves the token entry and
 * clears loginPending, then checks the account on the server on first start or adds the account
 * directly otherwise. A network failure resets the UI the same way a 400 reply does.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.util.Log;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 登录页面验证码登录请求的回调函数
 */
class LoginPageResponseHandler extends AsyncHttpResponseHandler {

    final LoginPageFragment fragment;

    LoginPageResponseHandler(LoginPageFragment loginPageFrag) {
        fragment = loginPageFrag;
    }

    @Override
    public void onSuccess(int statuCode, String content) {
        MailAccountService manager = MailAccountService.getInstance();
        // Only the 400 path and onFailure dismiss the progress dialog; the 200 path and other
        // statuses do not dismiss it here.
        if (statuCode == 400) {
            DialogUtils.dismissProgress();
            fragment.codeEdit.setText("");
            fragment.cancelCountdown();
            SignGetVerfyCodeResponse authRes = SignGetVerfyCodeResponse.parse(content);
            if (authRes != null) {
                String errorCode = authRes.getErrorCode();
                if ("10003".equals(errorCode)) {
                    DialogUtils.showToast("验证码输入错误");
                } else if ("10005".equals(errorCode)) {
                    DialogUtils.showToast("请勿频繁操作  稍候再试");
                } else if ("40006".equals(errorCode)) {
                    fragment.showRegisterDialog();
                } else {
                    DialogUtils.showToast("系统繁忙，请稍后再试");
                }
            } else {
                DialogUtils.showToast("系统繁忙，请稍后再试");
            }
        } else {
            if (statuCode == 200) {
                if (content != null) {
                    String mUserId = manager.getUserIdFromEntity(content);
                    //保存授权内容
                    MailAccountService mAccountManager = MailAccountService.getInstance();
                    // The stored value is the raw response body followed by a plus sign and the
                    // current milliseconds, as in content+<millis>; parseOauthEntity below is
                    // given the same shape.
                    mAccountManager.saveOauthEntry(mUserId + "@wo.cn", content + "+" + System.currentTimeMillis());
                    WoMailApplication.loginPending = false;
                    // isFirstStart defaults to false when unset, so without that preference the
                    // account is added locally right away.
                    if(WoMailApplication.getPreferences().getBoolean("isFirstStart", false))
                    {
                        String imsi = WoMailApplication.getPreferences().getString("LoginImsi", "");
                        AutoLoginBusiness.checkAccountOnServer(imsi, mUserId);

                    }else{
                        mAccountManager.addAccount(mUserId + "@wo.cn",manager.parseOauthEntity(content + "+" + System.currentTimeMillis()).getAccess_token(),
                                true,false,null);
                    }
                    // Clears the static reLogin flag after a successful code login so that it no
                    // longer reads true.
                    if (LoginPageFragment.reLogin) {
                        LoginPageFragment.reLogin = false;
                    }
                }
            } else {
                fragment.codeEdit.setText("");
                DialogUtils.showToast("系统繁忙，请稍后再试");
            }
        }
    }

    @Override
    public void onFailure(Throwable arg0, String content) {
        DialogUtils.dismissProgress();
        fragment.codeEdit.setText("");
        DialogUtils.showToast("系统繁忙，请稍后再试");
        fragment.cancelCountdown();
        // Logs only when both the error and the body are present.
        if (arg0 != null && content != null) {
            Log.d(LoginPageFragment.TAG, "error:" + arg0 + ";content:" + content);
        }
    }
}
