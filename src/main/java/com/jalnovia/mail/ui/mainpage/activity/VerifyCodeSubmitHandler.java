/*
 * Handles the HTTP response to submitting the verification code typed in WritePhoneCheckCode.
 * Status 200 closes the progress dialog, stores isFirstBackupAndRecover as true in the default
 * preferences and opens LocalContactActivity. Every other outcome closes the dialog, clears the
 * code field, cancels the countdown and shows a toast; for status 400 the toast is chosen by the
 * parsed error code.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;
import android.util.Log;

import com.jalnovia.mail.business.data.login.SignGetVerfyCodeResponse;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

class VerifyCodeSubmitHandler extends AsyncHttpResponseHandler {
    final WritePhoneCheckCode checkCodeActivity;

    VerifyCodeSubmitHandler(WritePhoneCheckCode activity) {
        checkCodeActivity = activity;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        // The returned instance is discarded, so this call matters only for any side effect of
        // getInstance.
        MailAccountService.getInstance();
        if (statusCode == 200) {
            DialogUtils.dismissProgress();
            // commit writes the flag synchronously, before the next screen is started.
            WoMailApplication.getDefaultPreferences().edit().putBoolean("isFirstBackupAndRecover", true).commit();
            // The intent takes the static WritePhoneCheckCode.context as its package context, not
            // checkCodeActivity.
            Intent intent = new Intent(WritePhoneCheckCode.context, LocalContactActivity.class);
            // An existing LocalContactActivity instance is brought to the top rather than stacked
            // again.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            checkCodeActivity.startActivity(intent);
        } else if (statusCode == 400) {
            DialogUtils.dismissProgress();
            checkCodeActivity.codeEdit.setText("");
            checkCodeActivity.cancelCountdown();
            SignGetVerfyCodeResponse response = SignGetVerfyCodeResponse.parse(content);
            if (response != null) {
                String errorCode = response.getErrorCode();
                // Codes 10003 and 10005 get their own toasts; any other code, or a body that
                // parses to null, gets the generic toast.
                if ("10003".equals(errorCode)) {
                    DialogUtils.showToast("验证码输入错误");
                } else if ("10005".equals(errorCode)) {
                    DialogUtils.showToast("请勿频繁操作  稍候再试");
                } else {
                    DialogUtils.showToast("系统繁忙，请稍后再试");
                }
            } else {
                DialogUtils.showToast("系统繁忙，请稍后再试");
            }
        } else {
            DialogUtils.dismissProgress();
            checkCodeActivity.codeEdit.setText("");
            checkCodeActivity.cancelCountdown();
            DialogUtils.showToast("系统繁忙，请稍后再试");
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // Unlike GetVerifyCodeResponseHandler, this onFailure does not check for a 400 status, so
        // every failure ends with the generic toast.
        DialogUtils.dismissProgress();
        checkCodeActivity.codeEdit.setText("");
        DialogUtils.showToast("系统繁忙，请稍后再试");
        checkCodeActivity.cancelCountdown();
        if (error != null && content != null) {
            Log.d("devCheckPhoneNum", "error:" + error + ";content:" + content);
        }
    }
}
