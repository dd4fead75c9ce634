/*
 * Routes task results for AppFlowOrderActivity on the main thread. Each of the first three known
 * codes dismisses the progress dialog and passes the message to
 * ActivityStateRegistry.handleResponse, along with FlowOrderModel as the result type, a label, and
 * a success and error listener built around this handler. The listeners reach the screen through
 * the activity field. Unknown codes go to the base Handler.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.business.data.flow.FlowOrderModel;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class AppFlowHandler extends Handler {
    
    /**
     * The listeners created below use this to finish the screen or to update its product list.
     */
    final AppFlowOrderActivity activity;
    
    AppFlowHandler(AppFlowOrderActivity activity) {
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what) {
            case 20482: // subscription info
                DialogUtils.dismissProgressDialog();
                ActivityStateRegistry.handleResponse(msg, FlowOrderModel.class,"获取流量订阅信息", new SubscribeInfoListener(this), new SubscribeInfoErrorListener(this));
                break;

            case 20483: // order result
                DialogUtils.dismissProgressDialog();
                ActivityStateRegistry.handleResponse(msg, FlowOrderModel.class,"流量订阅", new OrderSuccessListener(this), new OrderErrorListener(this));
                break;

            case 20484: // subscription info without phone number
                DialogUtils.dismissProgressDialog();
                ActivityStateRegistry.handleResponse(msg, FlowOrderModel.class, "获取无号码流量订阅信息", new NoNumberProductsListener(this), new NoNumberErrorListener(this));
                break;

            case 20485: // verify code
                // Unlike the other cases, no dialog is dismissed here and both listeners are null,
                // so no listener in this package reacts to the verify-code reply.
                ActivityStateRegistry.handleResponse(msg, FlowOrderModel.class, "获取验证码", null,null);
                break;

            default:
                super.handleMessage(msg);

        }
    }
}
