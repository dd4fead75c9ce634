/*
 * Main-thread handler for the register and reset-password fragment. Four message codes carry
 * server responses, and each shows progress before passing the message to
 * ActivityStateRegistry.handleResponse. It passes a response class, a label and callbacks from
 * this package, and those callbacks reach the fragment through this handler's fragment field. Code
 * 30 carries the countdown value for the get-code button.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.SimpleResponse;
import com.jalnovia.mail.business.data.reg.CheckVerifyCodeAndRegParsedResponse;
import com.jalnovia.mail.business.data.reg.GetVerifyCodeResponseEntity;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class RegisterHandler extends Handler {

    final RegisterFragment fragment;

    RegisterHandler(RegisterFragment registerFragment) {
        fragment = registerFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            /** 获取验证码 */
            case 16388:
                DialogUtils.showProgressDialog();
                // Getting a code has only an error callback, VerifyCodeCallback, and records the
                // get-number statistics event whatever the response turns out to be.
                ActivityStateRegistry.handleResponse(msg, GetVerifyCodeResponseEntity.class, "获取验证码", null, new VerifyCodeCallback(this));
                StatisticsHelper.recordSimpleEvent(WoMailApplication.getInstance(),"get_number","获取验证码");
                break;
            /** 发送短信校验 */
            case 16389:
                DialogUtils.showProgressDialog();
                // The SMS check reuses the get-code label and likewise has only an error callback,
                // SendSmsCallback.
                ActivityStateRegistry.handleResponse(msg, SimpleResponse.class, "获取验证码", null, new SendSmsCallback(this));
                break;
            /**
             * 注册
             */
            case 16390:
                DialogUtils.showProgressDialog();
                ActivityStateRegistry.handleResponse(msg, CheckVerifyCodeAndRegParsedResponse.class, "注册", new RegisterSuccessCallback(this),new RegisterFailureCallback(this));
                break;

        /**重设密码*/
            case 16391:
                DialogUtils.showProgressDialog();
                ActivityStateRegistry.handleResponse(msg, SimpleResponse.class, "重设密码", new ResetPasswordSuccessCallback(this),new ResetPasswordFailureCallback(this));
                break;
            case 30:
                // msg.obj must be an Integer; any other type makes this cast throw
                // ClassCastException.
                int recLen = (Integer) msg.obj;
                // At 0 the countdown ends: the button is re-enabled with its original text, the
                // timer is cancelled and the shared count goes back to 60 for the next request.
                // Any other value, e.g. 42, just shows "42" on the button.
                if(recLen == 0){
                    fragment.getCodeButton.setEnabled(true);
                    fragment.getCodeButton.setText(fragment.context.getResources().getString(R.string.register_page_get_auth_code));
                    fragment.countdownTimer.cancel();
                    RegisterFragment.countdownSeconds = 60;
                }else{
                    fragment.getCodeButton.setText("" + msg.obj);
                }
		break;
        }
    }
}
