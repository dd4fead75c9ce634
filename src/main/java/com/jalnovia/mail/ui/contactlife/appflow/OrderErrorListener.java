/*
 * Error callback for the order request (20483). It shows the message it is given and finishes
 * AppFlowOrderActivity, so a failed order also closes the screen.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class OrderErrorListener implements ActivityStateRegistry.ErrorCallback{
    final AppFlowHandler handler;
    
    OrderErrorListener(AppFlowHandler handler) {
        this.handler=handler;
    }
    
    @Override
    public void onEvent(int resposeCode,String subject, String msg)
    {
        DialogUtils.showMessage(msg);
        handler.activity.finish();
    }
}
