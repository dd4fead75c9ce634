/*
 * Handles the reply to the token request that MailAccountVerifyActivity.loginWithOauth posts. A
 * 200 reply with a body stores the account and password for gesture login, saves the reply under
 * the user id taken from it, binds an alias address when needed, and ends in goToMain. A 400 reply
 * is parsed for an error code that picks the toast text. Other status codes and transport failures
 * show the busy toast.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 登录结果返回处理器
 */
class LoginResponseHandler extends AsyncHttpResponseHandler
{
    final MailAccountVerifyActivity activity;

    final String account;

    final String password;

    LoginResponseHandler(MailAccountVerifyActivity activity, String account, String password)
    {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess(int statusCode, String response)
    {
        if (statusCode == 200)
        {
            if (response != null)
            {
                // 保存帐号信息
                SharedPreferencesHelper.addGesturePasswordUser(activity.context, account, password);

                String userId = MailAccountService.getInstance().getUserIdFromEntity(response);
                // The stored value is the raw reply, a plus sign and the save time in
                // milliseconds. The key is the user id with a fixed mail domain appended.
                MailAccountService.getInstance().saveOauthEntry(userId + "@wo.cn",
                        response + "+" + System.currentTimeMillis());

                // Binding happens only for an alias address that the service does not already
                // hold, so a known address is not mapped again.
                if (MailAccountService.getInstance().isAliasMail(account)
                        && !MailAccountService.getInstance().containsMail(account))
                {
                    // 验证时立即将登录邮箱(包括别名邮箱)与手机号/UserId进行绑定
                    MailAccountService.getInstance().saveMailPhoneMapping(userId, account);
                }

                // 成功获得token,进行下一步：登录
                activity.goToMain();
            }
        }
        else if (statusCode == 400)
        {
            // On this path and in onFailure the loading dialog is closed before the toast. If
            // parsing returns null, no toast is shown.
            DialogUtils.dismissLoadingDialog();
            SignGetVerfyCodeResponse signVerfyCodeResponse = SignGetVerfyCodeResponse.parse(response);
            if (null != signVerfyCodeResponse)
            {
                String errorCode = signVerfyCodeResponse.getErrorCode();
                if ("10008".equals(errorCode))
                {
                    DialogUtils.showToast("用户名或者密码错误");
                }
                else if ("10005".equals(errorCode))
                {
                    DialogUtils.showToast("连续登录错误，禁止登录");
                }
                else
                {
                    DialogUtils.showToast("系统繁忙，请稍后再试");
                }
            }
        }
        else
        {
            // 登录失败，提示系统繁忙，请稍后再试
            DialogUtils.showToast("系统繁忙，请稍后再试");
        }
    }

    @Override
    public void onFailure(Throwable error, String content)
    {
        // 隐藏等待状态
        DialogUtils.dismissLoadingDialog();
        // 系统繁忙，请稍后再试
        DialogUtils.showToast("系统繁忙，请稍后再试");
    }
}
