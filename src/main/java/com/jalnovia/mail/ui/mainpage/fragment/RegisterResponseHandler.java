/*
 * Handles the reply to the verification-code request sent from LoginCheckFragment. A 400 reply
 * clears the code field, posts a zero countdown message to the fragment, and maps the parsed error
 * code to a toast or to the register dialog. A 200 reply with a body reads the token with Gson,
 * caches the phone and token when the check passes, saves the token entry and hides the error
 * text. It then checks the account on the server on first start, or adds the account directly
 * otherwise.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.util.Log;
import android.view.View;

import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.business.login.AutoLoginBusiness;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 身份校验页面的http请求response 类
 */
class RegisterResponseHandler extends AsyncHttpResponseHandler {
    final LoginCheckFragment fragment;

    RegisterResponseHandler(LoginCheckFragment idVerifyFrag) {
        fragment = idVerifyFrag;
    }

    @Override
    public void onSuccess(int statuCode, String content) {
        // A new Gson instance is made for each reply; it is used only in the 200 branch, to read
        // the access token from the body.
        Gson gson = new Gson();
        if (statuCode == 400) {
            DialogUtils.dismissProgress();
            fragment.authCodeEdit.setText("");
            // The same zero countdown message is sent from onFailure, so both error paths leave
            // the fragment's countdown in the same state.
            fragment.postCountdownMessage(0);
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
                    MailAccountService manager = MailAccountService.getInstance();
                    String mUserId = manager.getUserIdFromEntity(content);

                    // The entity is built before the mobile-number check, but its token is used
                    // only when the check passes; a body that Gson cannot parse as JSON throws
                    // here.
                    AccountAouthEntity entity = gson.fromJson(content, AccountAouthEntity.class);
                    MailAccountService mAccountManager = MailAccountService.getInstance();
                    // Phone and token are cached only when the user id is a mobile number.
                    boolean phoneOfCache = WoMailApplication.getInstance().isChinaMobileNumber(mUserId);
                    if (phoneOfCache) {
                        mAccountManager.saveUserCachePhone(mUserId);
                        mAccountManager.saveUserCacheToken(entity.getAccess_token());
                    }
                    //保存授权内容
                    mAccountManager.saveOauthEntry(mUserId + "@wo.cn", content + "+" + System.currentTimeMillis());
                    // Hides the error line on success so that a message from an earlier failure no
                    // longer shows.
                    fragment.authErrorText.setVisibility(View.GONE);
                    WoMailApplication.loginPending = false;
                    // As in the login page handler, isFirstStart defaults to false, and the
                    // first-start path reads LoginImsi with a default when it was never stored.
                    if(WoMailApplication.getPreferences().getBoolean("isFirstStart", false))
                    {
                        String imsi = WoMailApplication.getPreferences().getString("LoginImsi", "");
                        AutoLoginBusiness.checkAccountOnServer(imsi, mUserId);

                    }else{
                        mAccountManager.addAccount(mUserId + "@wo.cn",manager.parseOauthEntity(content + "+" + System.currentTimeMillis()).getAccess_token(), true, false, null);
                    }
                }
            } else {
                // Statuses other than 200 and 400, for example 500, clear the field and show the
                // busy toast but leave the progress dialog and the countdown as they are.
                fragment.authCodeEdit.setText("");
                DialogUtils.showToast("系统繁忙，请稍后再试");
            }
        }
    }

    @Override
    public void onFailure(Throwable arg0, String content) {
        DialogUtils.dismissProgress();
        fragment.authCodeEdit.setText("");
        DialogUtils.showToast("系统繁忙，请稍后再试");
        fragment.postCountdownMessage(0);
        if (arg0 != null && content != null) {
            Log.d(LoginCheckFragment.TAG, "error:" + arg0 + ";content:" + content);
        }
    }
}
